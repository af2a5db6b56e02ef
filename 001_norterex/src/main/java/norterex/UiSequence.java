package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Runs the dialogs of a step on the UI thread, from whatever thread starts it, answered through the handler. */
final class UiSequence {

    @NotNull
    private final DialogResultHandler handler;

    UiSequence(@NotNull DialogResultHandler handler) {
        this.handler = handler;
    }

    /**
     * When Hook reports interactive use and this thread owns no SWT Display, the step is handed to
     * Hook.runInUi; otherwise it runs right here on the calling thread.
     */
    void start(@NotNull Consumer<DialogResultHandler> step) {
        if (Hook.isInteractive() && Display.findDisplay(Thread.currentThread()) == null) {
            Hook.runInUi(() -> step.accept(handler));
        } else {
            step.accept(handler);
        }
    }
}
