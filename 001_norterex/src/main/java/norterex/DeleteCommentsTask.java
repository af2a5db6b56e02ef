package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs a hosting provider's changes (e.g. deletes comments), repository by repository. */
public final class DeleteCommentsTask extends RepositoryCommand {

    /** Deletes the comments of one hosted repository. */
    @FunctionalInterface
    public interface Step {
        /**
         * Called once per repository id. Every call gets the same source, context, console,
         * output, review ref, cancel token, mode and handler.
         */
        void run(@NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull TrailerContext context, @NotNull Console console,
                 @NotNull Output output, @NotNull ReviewRef ref, @NotNull CancelToken cancel, @NotNull Mode mode, @NotNull DialogResultHandler handler)
            throws GitException;
    }

    @NotNull
    private final RepoSource source;
    @NotNull
    private final Set<RepositoryId> repositories;
    @NotNull
    private final DialogResultHandler handler;
    @NotNull
    private final Step step;

    public DeleteCommentsTask(@NotNull RepoSource source, @NotNull Set<RepositoryId> repositories, @NotNull TaskRequest rules,
                              @NotNull DialogResultHandler handler, @NotNull Step step) {
        // The command runs against the source's repository, whichever repository ids are listed.
        super(source.getRepository());
        this.source = source;
        this.repositories = repositories;
        this.handler = handler;
        this.step = step;
    }

    @Override
    @Nullable
    protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output,
                                    @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException {
        // Runs in the set's iteration order. A step that throws stops the remaining repositories.
        for (RepositoryId id : repositories) {
            step.run(source, id, context, console, output, repository.getReviewRef(), cancelToken, mode, handler);
        }
        // Null: there is no follow-up action.
        return null;
    }
}
