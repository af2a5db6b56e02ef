package norterex;

import java.util.List;
import java.util.function.IntSupplier;

import org.jetbrains.annotations.NotNull;

/**
 * Answers the program's dialogs: a person in the opened dialog, or a test or scripted run directly,
 * without opening it.
 */
@FunctionalInterface
public interface DialogResultHandler {

    /** Opens each dialog and lets the person answer. */
    DialogResultHandler INTERACTIVE = (dialogId, answers, ask) -> ask.getAsInt();

    /**
     * The answer to the dialog {@code dialogId}: the index into {@code answers} (its buttons), or -1 if it
     * was closed without one. {@code ask} opens the dialog and waits for the person's answer.
     */
    int answer(@NotNull String dialogId, @NotNull List<String> answers, @NotNull IntSupplier ask);
}
