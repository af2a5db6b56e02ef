/*
 * Paints a wrapped cell content centred vertically in the row and, when enabled, a check icon
 * beside it. Icon size, gap and width grow with the outer renderer's scale factor.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Draws the specified cell content and, optionally, a check-state icon next to it.
 */
class IconCellRenderer implements CellPainter {
  final int height;
  final CellPainter content;
  final boolean showIcon;
  final int iconOffset;
  final boolean iconChecked;
  final CheckListRenderer outer;

  IconCellRenderer(
    CheckListRenderer outer,
    int height,
    CellPainter content,
    boolean showIcon,
    int iconOffset,
    boolean iconChecked
  ) {
    this.outer = outer;
    this.height = height;
    this.content = content;
    this.showIcon = showIcon;
    this.iconOffset = iconOffset;
    this.iconChecked = iconChecked;
  }

  @Override
  public void paint(int x, int y, int h, @NotNull GC gc) {
    // Centres within the row: for h 24 and height 16, delta is 4. Integer division drops the extra
    // pixel of an odd gap.
    int delta = (h-height)/2;
    content.paint(x, y+delta, content.getHeight(), gc);
    if (showIcon) {
      CheckIcon.draw(
        x + iconOffset + 2*outer.scale,
        y + delta,
        16*outer.scale,
        iconChecked,
        true,
        gc
      );
    }
  }

  @Override
  public int getWidth() {
    // Adds 18 units per scale step, the 16-unit icon plus the 2-unit lead-in used in paint. At
    // scale 2 that is 36.
    return content.getWidth() + (showIcon ? 18*outer.scale : 0);
  }

  @Override
  public int getHeight() {
    return height;
  }
}
