package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Merges a branch or commit into HEAD of the window's repository. Where HEAD can be fast-forwarded to it, asks whether to
 * fast-forward or to create a merge commit. A merge that stops for conflicts leaves the repository merging.
 */
final class MergeExecutor {

    @NotNull
    private final SettingsStore settings;
    @NotNull
    private final ConfigStore store;

    MergeExecutor(@NotNull SettingsStore settings, @NotNull ConfigStore store) {
        this.settings = settings;
        this.store = store;
    }

    /** Queues the merge of the source (whose commit is given) into HEAD with the strategy (null: git's) as the command of the title. */
    void merge(@NotNull CommentCharProvider repo, @NotNull ObjectId commit, @NotNull MergeSource source, @Nullable String strategy, @NotNull String title) {
        // A null HEAD, or HEAD already at the commit, never asks and merges with a merge commit.
        final ObjectId head = repo.getHead();
        final boolean fastForward;
        // The reader is only needed for the reachability check and is closed before any dialog
        // opens.
        try (ConfigReader reader = ConfigReader.open(repo.getPath(), store)) {
            fastForward = head != null && !head.equals(commit) && ObjectWalker.isReachable(commit, head, reader, CancelToken.NONE);
        }
        if (!fastForward) {
            submit(repo, source, MergeMode.NO_FF, strategy, title);
            return;
        }
        final RefName branch = repo.getRepoRef().getCurrent();
        new ChoiceDialog("sgMergeFastForward", DialogIcon.QUESTION, "Merge",
                         "Do you want to fast-forward '" + (branch != null ? branch.getShortName() : "HEAD") + "' to '" + source.getDisplayName()
                         + "' or create a merge commit?", "Fast-Forward", "Create Merge Commit", true, true, settings.getDialogHandler())
            .show(new DialogChoiceAction() {
                @Override
                protected void executeFirst() {
                    // FF_ONLY makes git fail rather than create a commit if HEAD moved after the
                    // check and no longer fast-forwards.
                    submit(repo, source, MergeMode.FF_ONLY, strategy, title);
                }

                @Override
                protected void executeSecond() {
                    submit(repo, source, MergeMode.NO_FF, strategy, title);
                }
            });
    }

    private void submit(@NotNull ReviewRef repo, @NotNull MergeSource source, @NotNull MergeMode mode, @Nullable String strategy, @NotNull String title) {
        // The merge only runs later, when the command queue reaches it.
        settings.getCommandQueue().submit(new RepositoryCommand(repo) {
            @Override
            @Nullable
            protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output,
                                            @NotNull Mode progress, @NotNull CancelToken cancelToken) throws GitException {
                context.getMerger().mergeWithStrategy(source, true, mode, null, strategy, console.getOutputListener());
                return null;
            }
        }, new CommandDescription(title));
    }
}
