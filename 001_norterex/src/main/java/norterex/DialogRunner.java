package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens dialogs from any thread: on the UI thread while the UI runs, the caller waiting for the answer. */
public final class DialogRunner {

    private DialogRunner() {
    }

    /** Whether the dialog was confirmed. */
    public static boolean confirm(@NotNull Supplier<? extends DialogHandle> dialog) {
        // showAndGet returns non-null only for a confirmed dialog.
        return showAndGet(dialog) != null;
    }

    /** The dialog once confirmed, with its inputs; null if it was cancelled. */
    @Nullable
    public static DialogHandle showAndGet(@NotNull Supplier<? extends DialogHandle> dialog) {
        return onUiThread(() -> {
            final DialogHandle handle = dialog.get();
            handle.open();
            return handle.isConfirmed() ? handle : null;
        });
    }

    /** Whether the question was confirmed. */
    @NotNull
    public static Boolean showDialog(@NotNull Supplier<ConfirmationDialog> dialog) {
        return onUiThread(() -> {
            // An array, because the anonymous action cannot assign a local variable.
            final boolean[] confirmed = {false};
            dialog.get().open(new DialogAction() {
                @Override
                protected void onConfirm() {
                    confirmed[0] = true;
                }
            });
            return confirmed[0];
        });
    }

    static <T> T onUiThread(@NotNull Supplier<T> run) {
        // Without an interactive UI, or already on the UI thread, the dialog runs in place.
        if (!Hook.isInteractive() || Display.getCurrent() != null) {
            return run.get();
        }
        final Object[] result = new Object[1];
        // syncExec blocks the caller until the UI thread has run it. The result is passed out
        // through the array.
        Hook.getDisplay().syncExec(() -> result[0] = run.get());
        @SuppressWarnings("unchecked") final T typed = (T) result[0];
        return typed;
    }
}
