package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Closes a merge request, first commenting on it if there is a text. */
class CloseOperation extends GitLabOperation {

    @NotNull
    private final GitLabRepo request;
    @Nullable
    private final String text;

    CloseOperation(@NotNull GitLabRepo request, @Nullable String text, @NotNull AppContext context) {
        super(context);
        this.request = request;
        this.text = text;
    }

    @Override
    protected void runOperation(@NotNull ReviewRef reviewRef, @NotNull GitLabClient gitLabClient, @NotNull TrailerContext trailerContext, @NotNull Console console,
                                @NotNull Output output, @NotNull RefreshContext refreshContext, @NotNull Mode mode, @NotNull CancelToken cancellationToken,
                                @NotNull DialogResultHandler dialogResultHandler) {
        // Only a null text skips the comment; an empty text is still posted.
        if (text != null) {
            gitLabClient.addComment(request.getNote(), text);
        }
        // Closed only after the comment, so the comment is added while the request is still open.
        gitLabClient.close(request.getNote());
    }
}
