/*
 * Selector for the commit dialog that labels each item with its display name. The Object overload
 * casts to CompareItem, so any other item type fails with ClassCastException.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class CommitSelector extends ItemSelector {
   final CommitSelectionDialog dialog;

   CommitSelector(CommitSelectionDialog dialog, String label, Composite parent) {
      super(label, parent);
      this.dialog = dialog;
   }

   @NotNull
   protected String getLabel(@NotNull CompareItem item) {
      return item.getDisplayName();
   }

   @Override
   @NotNull
   protected String getLabel(@NotNull Object item) {
      return this.getLabel((CompareItem)item);
   }
}
