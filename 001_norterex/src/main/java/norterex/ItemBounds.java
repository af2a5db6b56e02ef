/*
 * Pairs an item with its own copy of the item's rectangle and a selection flag, and compares
 * instances by all three values so that equal snapshots match.
 */
package norterex;

import java.util.Objects;

import org.eclipse.swt.graphics.Rectangle;

final class ItemBounds {
  final Rectangle bounds;
  final boolean selected;
  final Item item;

  public ItemBounds(final Rectangle bounds, final Item item, final boolean selected) {
    // The rectangle is copied field by field, so later changes to the caller's Rectangle don't
    // alter this record or its hash.
    this.bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    this.selected = selected;
    this.item = item;
  }

  @Override
  public boolean equals(final Object o) {
    if(this == o) {
      return true;
    }
    if(o == null || getClass() != o.getClass()){
      return false;
    }

    final ItemBounds itemBounds = (ItemBounds) o;

    return this.selected == itemBounds.selected
            && this.bounds.equals(itemBounds.bounds) && item.equals(itemBounds.item);
  }

  @Override
  public int hashCode() {
    return Objects.hash(bounds, item, selected);
  }
}
