package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Sizes and places controls. */
public final class Sizes {

    private Sizes() {
    }

    /** Gives the control its preferred size. */
    public static void applyDefaultSize(@NotNull Control control) {
        control.pack();
    }

    @NotNull
    public static Point computeSize(@NotNull Control control, boolean flushCache) {
        // SWT.DEFAULT for both hints asks for the unconstrained preferred size. A true flushCache
        // makes the layout recompute instead of using cached sizes.
        return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
    }

    public static void setBounds(int x, int y, int width, int height, @NotNull Control control) {
        // Negative sizes are clamped, e.g. a width of -5 becomes 0.
        control.setBounds(x, y, Math.max(0, width), Math.max(0, height));
    }
}
