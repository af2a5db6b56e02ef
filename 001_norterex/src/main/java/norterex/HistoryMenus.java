package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fills the commit message history menu with the messages written before for the repository. */
public final class HistoryMenus {

    private HistoryMenus() {
    }

    public static void populate(@NotNull CommitMessages messages, @NotNull CommentCharProvider repository, @Nullable String currentMessage,
                                @NotNull HistoryMenu menu, @NotNull CommentHandler formatter, @NotNull Consumer<String> apply) {
        boolean any = false;
        for (Object line : messages.getMessageLines(repository)) {
            final String message = (String) line;
            // The message already in the editor is left out; a null current message leaves none
            // out.
            if (message.equals(currentMessage)) {
                continue;
            }
            // The label is normalized, but apply gets the message as stored.
            menu.addItem(new ChangeAction(CommitMessages.normalizeMessage(message)) {
                @Override
                protected void perform() {
                    apply.accept(message);
                }
            });
            any = true;
        }
        // Leaving out the current message can leave nothing, and the menu then says so with a
        // disabled item.
        if (!any) {
            menu.addDisabledItem("No earlier messages");
        }
    }
}
