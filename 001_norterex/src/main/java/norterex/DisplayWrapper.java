package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The display whose UI thread work from background threads is handed to; dropped once the display is gone. */
public final class DisplayWrapper {

    @NotNull
    private final Display display;

    public DisplayWrapper(@NotNull Display display) {
        this.display = display;
    }

    public void asyncExec(@NotNull Runnable runnable) {
        // Skipped once the display is disposed, since SWT's asyncExec fails on a disposed display.
        if (!display.isDisposed()) {
            display.asyncExec(() -> {
                // Checked again because the display may be disposed before the runnable gets its
                // turn.
                if (!display.isDisposed()) {
                    runnable.run();
                }
            });
        }
    }
}
