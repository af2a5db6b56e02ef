package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Leaves the bisect: HEAD goes back to where it was at the start; the commit the bisect found is selected then. */
final class LeaveBisectCommand extends RepositoryCommand implements CommitActionFactory {

    @NotNull
    private final ObjectId commit;

    LeaveBisectCommand(@NotNull ReviewRef context, @NotNull ObjectId commit) {
        super(context);
        this.commit = commit;
    }

    @NotNull
    @Override
    public ContextHolder create(@NotNull Workspace context) {
        // The found commit becomes the context, so it is the one selected after the reset.
        return new CommitContext(commit, context);
    }

    @Nullable
    @Override
    protected TrailerAction execute(@NotNull Repository entities, @NotNull TrailerContext repository, @NotNull Console console, @NotNull Output output,
                                    @NotNull Mode network, @NotNull CancelToken cancelToken) throws GitException {
        log.debug("Bisect " + entities + " reset");
        repository.getBisectSupport().reset(console.getOutputListener());
        // The reset moves HEAD, so listeners are told of a HEAD change.
        output.notifyChanged(entities, ChangeType.HEAD, false);
        // No follow-up action after the reset.
        return null;
    }
}
