package norterex;

import org.jetbrains.annotations.NotNull;

/** The message of a commit. */
public final class CommitMessage {

    @NotNull
    private final String text;

    public CommitMessage(@NotNull String text) {
        // Kept exactly as given, with no trimming.
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }
}
