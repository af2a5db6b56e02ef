package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Integral scale factor of the display against 96 dpi (at least 1). */
public final class DpiHelper {

    private DpiHelper() {
    }

    public static int getDpiScale(@NotNull final Display display) {
        // 144 dpi gives 1.5, which rounds to 2; 120 dpi gives 1.25, which rounds to 1.
        return Math.max(1, Math.round(display.getDPI().x / 96f));
    }
}
