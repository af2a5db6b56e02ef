/*
 * Wizard page that lists the given items in a CommitSelector and, when finished, keeps the chosen
 * one as a CompareItem. createControl must run before onFinish, because the selector only exists
 * after it.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class CommitSelectionDialog extends WizardPage {
   private final List commits;
   private ItemSelector selector;
   private CompareItem selectedCommit;

   public CommitSelectionDialog(@NotNull List commits, @NotNull DialogResultHandler resultHandler) {
      // The page text is fixed here; the numeric first argument is passed unchanged to the base
      // page.
      super(268437600, "sgBranchBrowserToolSelectSingleCommitName", "Select which ref or commit to use", "Select the ref or commit which should be passed to the external tool.", null, resultHandler);
      this.commits = commits;
      this.setTitle("Select Commit");
      this.setNextLabel("Invoke");
   }

   @Override
   @NotNull
   protected Control createControl(@NotNull Composite parent) {
      Composite panel = Layouts.createPanel(parent);
      this.selector = new CommitSelector(this, "Commit", panel);
      this.selector.setItems(this.commits);
      this.selector.setListener(this.updateListener);
      GridBuilder.create(panel).add(this.selector.getControl());
      return panel;
   }

   @Override
   protected void onFinish() {
      // The selection is read before super.onFinish, so it is stored before the base finish step
      // runs.
      this.selectedCommit = (CompareItem)this.selector.getSelection();
      super.onFinish();
   }

   @NotNull
   public CompareItem getSelectedCommit() {
      // Holds no value until onFinish has run.
      return this.selectedCommit;
   }
}
