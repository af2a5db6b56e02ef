/*
 * Paints a ref icon for the graph: a filled rounded rectangle, overlaid with a stroked diagonal
 * band when showArrow is set. Width and height come from IconMetrics once, based on the line
 * width. paint centers the shape vertically in the row height it is given. It saves the GC's
 * colors, antialias and line width before drawing and restores them afterwards.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

final class GraphRefIcon implements Icon {
	private final boolean showArrow;
	private final Color fillColor;
	private final Color strokeColor;

	private final int width;
	private final int height;
	private final int lineWidth;

	public GraphRefIcon (boolean showArrow, Color fillColor, Color strokeColor, int lineWidth) {
		this.showArrow = showArrow;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;

		width = IconMetrics.widthFor (lineWidth);
		height = IconMetrics.heightFor (lineWidth);
		this.lineWidth = lineWidth;
	}

	@Override
	public void paint (int x, int y, int height, @NotNull GC gc) {
		// Caps the icon at two pixels less than the row height; the stored height is only the
		// preferred size.
		int iconHeight = Math.min (this.height, height - 2);

		Color oldForeground = gc.getForeground ();
		Color oldBackground = gc.getBackground ();
		int oldAntialias = gc.getAntialias ();
		int oldLineWidth = gc.getLineWidth ();
		try {
			gc.setAntialias (SWT.ON);
			gc.setLineWidth (lineWidth);

			// Uses larger corners once the icon is at least 24 pixels tall.
			int cornerSize = iconHeight >= 24 ? 6 : 4;

			gc.setBackground (fillColor);
			gc.fillRoundRectangle (x, y + (height - iconHeight) / 2, width + 1, iconHeight + 1, cornerSize, cornerSize);

			gc.setBackground (strokeColor);
			gc.setForeground (strokeColor);

			int mid = y + height / 2;
			if (showArrow) {
				// Example with lineWidth 1 and iconHeight 20: arrowHeight is 8 and arrowOffset is
				// 3. If width is at least 13, arrowSize is 8, so the band runs from x+3 to x+10
				// between mid-4 and mid+4, widened by z = 2.
				int arrowHeight = iconHeight / 2 - 8 * lineWidth + 6;
				int arrowWidth = width - (5 * lineWidth);
				int arrowOffset = 5 * lineWidth - 2 - (lineWidth - 1);

				int arrowSize = Math.min (arrowHeight, arrowWidth);
				int tipLeft = x + arrowOffset;
				int tipRight = tipLeft + arrowSize - 1;
				int arrowTop = mid - (arrowSize / 2) + 2 * (lineWidth - 1);
				int arrowBottom = arrowTop + arrowSize;
				int z = 2 * lineWidth;
				gc.fillPolygon (new int[]{tipLeft - z, arrowBottom, tipLeft, arrowBottom + z, tipRight + z, arrowTop, tipRight, arrowTop - z});
				gc.drawPolygon (new int[]{tipLeft - z, arrowBottom, tipLeft, arrowBottom + z, tipRight + z, arrowTop, tipRight + z, arrowTop - z, tipRight, arrowTop - z});
			}
		} finally {
			// Restoring in finally leaves the caller's GC unchanged even when drawing throws.
			gc.setLineWidth (oldLineWidth);
			gc.setAntialias (oldAntialias);
			gc.setForeground (oldForeground);
			gc.setBackground (oldBackground);
		}
	}

	@Override
	public int getWidth () {
		return width;
	}

	@Override
	public int getHeight () {
		return height;
	}
}
