package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Deletes the local branches (or remote-tracking branches) once confirmed, in the window's command queue. */
final class DeleteLocalBranchesHandler extends DialogAction {

    @NotNull
    private final ReviewRef context;
    @NotNull
    private final List<RefName> refs;
    @NotNull
    private final SettingsStore options;

    DeleteLocalBranchesHandler(@NotNull ReviewRef context, @NotNull List<RefName> refs, @NotNull SettingsStore options) {
        this.context = context;
        this.refs = refs;
        this.options = options;
    }

    @Override
    protected void onConfirm() {
        // Submits the same command the combined dialog submits for the local part.
        options.getCommandQueue().submit(deleteCommand(context, refs), new CommandDescription(Strings.deleteCaption()));
    }

    /** Deletes the branches here (the upstream settings of the branches tracking them are removed). */
    @NotNull
    static RepositoryCommand deleteCommand(@NotNull ReviewRef context, @NotNull List<RefName> refs) {
        // The command is tied to the context's repository, not to the refs.
        return new RepositoryCommand(context) {
            @Nullable
            @Override
            protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                            @NotNull Mode mode, @NotNull CancelToken cancelToken) throws VcsException {
                // One remover serves all the refs of this run.
                final BranchRemover remover = BranchRemover.create(trailer);
                // Deleted in list order. A failure throws, and the later refs stay.
                for (RefName ref : refs) {
                    log.debug("Delete branch " + ref + " of " + repository);
                    remover.deleteBranch(ref, console.getOutputListener());
                }
                // One change notice after all deletions instead of one per branch.
                output.notifyChanged(repository, ChangeType.REFS, false);
                return null;
            }
        };
    }
}
