package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** Draws a check box: a square, with a tick if checked, dimmed if disabled. */
public final class CheckIcon {

    private CheckIcon() {
    }

    public static void draw(int x, int y, int size, boolean checked, boolean enabled, @NotNull GC gc) {
        // Saved here and restored at the end, so the caller's alpha is unchanged.
        final int oldAlpha = gc.getAlpha();
        gc.setAlpha(enabled ? 255 : 128);
        gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        // Inset by one pixel; for example, size 16 draws a rectangle at x+1 of width 13.
        gc.drawRectangle(x + 1, y + 1, size - 3, size - 3);
        if (checked) {
            // The tick's width is size/8, at least 1; for example, 2 for size 16.
            gc.setLineWidth(Math.max(1, size / 8));
            gc.drawPolyline(new int[]{x + size / 4, y + size / 2, x + size / 2 - 1, y + size * 3 / 4 - 1, x + size * 3 / 4, y + size / 4});
            gc.setLineWidth(1);
        }
        gc.setAlpha(oldAlpha);
    }
}
