package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** A small picture painted in code, e.g. beside a dialog's text or a ref's label. */
public interface Icon {

    /** A red cross: something is removed. */
    Icon remove = new Icon() {
        @Override
        public void paint(int x, int y, int height, @NotNull GC gc) {
            // Never larger than the row: in a 12-pixel row the cross is 12 pixels, not 16.
            final int size = Math.min(getHeight(), height);
            // Centers the cross vertically: a height of 20 and a size of 16 give a top of y + 2.
            final int top = y + (height - size) / 2;
            gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_RED));
            gc.setLineWidth(3);
            // The 3-pixel inset keeps the 3-pixel-wide lines inside the square.
            gc.drawLine(x + 3, top + 3, x + size - 4, top + size - 4);
            gc.drawLine(x + size - 4, top + 3, x + 3, top + size - 4);
        }

        @Override
        public int getWidth() {
            return 16;
        }

        @Override
        public int getHeight() {
            return 16;
        }
    };

    /** Paints the icon at x, centered in the height from y. */
    void paint(int x, int y, int height, @NotNull GC gc);

    int getWidth();

    int getHeight();
}
