package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Runs work for a panel on the UI thread, unless the panel is gone by then. */
public final class CompositeHelper {

    @NotNull
    private final Composite composite;

    /**
     * Instances come only from of(), and each wraps one panel.
     */
    private CompositeHelper(@NotNull Composite composite) {
        this.composite = composite;
    }

    @NotNull
    public static CompositeHelper of(@NotNull Composite composite) {
        return new CompositeHelper(composite);
    }

    public void run(@NotNull Runnable runnable) {
        // Hands the work to Hook.runLater together with this helper's panel.
        Hook.runLater(runnable, composite);
    }
}
