package norterex;

import org.jetbrains.annotations.NotNull;

/** Resolves the discussion of a merge request that the note belongs to. */
class ResolveOperation extends GitLabOperation {

    @NotNull
    final Comment2 comment;

    ResolveOperation(@NotNull GitLabOperationFactory factory, @NotNull AppContext context, @NotNull Comment2 comment) {
        super(context);
        this.comment = comment;
    }

    @Override
    protected void runOperation(@NotNull ReviewRef reviewRef, @NotNull GitLabClient gitLabClient, @NotNull TrailerContext trailerContext, @NotNull Console console,
                                @NotNull Output output, @NotNull RefreshContext refreshContext, @NotNull Mode mode, @NotNull CancelToken cancellationToken,
                                @NotNull DialogResultHandler dialogResultHandler) {
        // Only the note is needed. The other arguments of the operation go unused.
        gitLabClient.resolve(comment);
    }
}
