package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Sizes on the screen that depend on the fonts. */
public final class ScreenMetrics {

    private ScreenMetrics() {
    }

    /** How many times larger than at 96 dpi the control's display shows things (at least 1). */
    public static int getScaleFactor(@NotNull Control control) {
        // Rounds to whole steps: 144 dpi gives 2, 120 dpi gives 1.
        return Math.max(1, Math.round(control.getDisplay().getDPI().x / 96f));
    }

    /** The average width in pixels of a character of the control's font. */
    public static int averageCharWidth(@NotNull Control control) {
        final GC gc = new GC(control);
        try {
            // Rounded up so widths built from it don't come out short.
            return (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
        } finally {
            // The GC holds a native resource, released even if reading the metrics fails.
            gc.dispose();
        }
    }

    /** How many device pixels a pixel of the layout is on the control's monitor (1 at 100% zoom). */
    public static int getScale(@NotNull Control control) {
        // Integer division: zoom 150 gives 1, 200 gives 2.
        return Math.max(1, control.getMonitor().getZoom() / 100);
    }
}
