package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Looks up where a commit message for the repository's HEAD could come from. */
final class CommitMessageLookup extends CommitMessageAction {

    private CommitMessageLookup(@NotNull String name, @NotNull CommitMessagePanel panel) {
        super(name, panel);
    }

    /**
     * An action that takes a message looked up for HEAD, if one is found, and a hint about the commit; the log's commits
     * hold no such message, so only the hint on the branch committed to is given.
     */
    @NotNull
    public static CacheRequest find(@Nullable RepoInfo source, @NotNull CommitMessagePanel panel, @NotNull LogSource log, @Nullable String sourceName,
                                    @NotNull DialogResultHandler handler) {
        // Without a source or a branch, the hint falls back to the source name, which may be null.
        final String branch = source != null ? source.getBranch() : null;
        // The message part is always null, so the request carries only the hint.
        return new CacheRequest(null, branch != null ? "Commits to " + branch : sourceName);
    }

    @Override
    protected void perform() {
    }
}
