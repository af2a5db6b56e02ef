package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How an operation shows in the window while it runs: its title and where its help is. */
public final class OperationInfo {

    @NotNull
    private final String title;
    /**
     * Optional. It is only used by toString, which appends it in parentheses.
     */
    @Nullable
    private HelpLink helpLink;

    public OperationInfo(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    public void setHelpLink(@Nullable HelpLink helpLink) {
        this.helpLink = helpLink;
    }

    @Override
    public String toString() {
        return helpLink != null ? title + " (" + helpLink + ")" : title;
    }
}
