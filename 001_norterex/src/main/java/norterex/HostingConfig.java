package norterex;

import org.jetbrains.annotations.NotNull;

/** The review settings of a repository: its configuration (e.g. {@code core.commentChar}). */
public final class HostingConfig {

    @NotNull
    private final CommentCharProvider repository;

    public HostingConfig(@NotNull CommentCharProvider repository) {
        this.repository = repository;
    }

    @NotNull
    public CommentCharProvider getCommentCharProvider() {
        // Returns the provider given to the constructor; it never changes.
        return repository;
    }
}
