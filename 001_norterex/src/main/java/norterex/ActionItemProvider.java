/*
 * Supplies action items to the item tree without any interactive behaviour. Each item is read from
 * the item list by index. Every hook here returns null or false, so items get no panel, toolbar,
 * menu or children, and cannot be selected, edited or dragged.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

class ActionItemProvider extends ItemProvider<ActionItem> {
  final ActionContainer outer;

  ActionItemProvider(ActionContainer composite, Composite parentComposite, ItemFactory factory) {
    super(parentComposite, factory);
    this.outer = composite;
  }

  @Override
  @Nullable
  public ActionItem getItem(int index, ItemList itemList) {
    // The index is not checked here, so List.get throws IndexOutOfBoundsException for an index
    // outside the list.
    return (ActionItem)itemList.getItems().get(index);
  }

  @Override
  protected DiffEventKind buildPanel(ActionItem item) {
    return null;
  }

  @Override
  protected DiffEventKind buildToolbar(ActionItem item) {
    return null;
  }

  @Override
  protected DiffEventKind buildMenu(ActionItem item) {
    return null;
  }

  @Override
  protected boolean canSelect(ActionItem item) {
    return false;
  }

  @Override
  protected boolean canEdit(ActionItem item) {
    return false;
  }

  @Override
  protected boolean canDrag(ActionItem item) {
    return false;
  }

  @Override
  @Nullable
  protected List getChildren(ActionItem item) {
    return null;
  }
}
