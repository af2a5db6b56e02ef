package norterex;

import org.jetbrains.annotations.NotNull;

/** How a queued command is shown while it runs. */
public final class CommandDescription {

    @NotNull
    private final String title;

    public CommandDescription(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // The title alone, so a description can be shown directly as text.
        return title;
    }
}
