package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log's commit menu for merges and picks: Merge the selected commit into HEAD; Cherry-Pick the selected commits, asked
 * whether to note "(cherry picked from commit ...)"; Cherry-Pick Files, those selected of the commit's changed files; and for
 * two selected commits Squash Commits (the newer into the older) and Reorder Commits (the newer before the older).
 */
final class MergeMenu implements ActionTarget {

    @NotNull
    private final LogGraphView log;
    @NotNull
    private final Supplier<CommentCharProvider> repositories;
    @NotNull
    private final WindowActionEnvironment settings;
    @NotNull
    private final CacheStore cache;
    @NotNull
    private final AppContext context;
    @NotNull
    private final CommitMessageProvider messages;

    private MergeMenu(@NotNull LogGraphView log, @NotNull Supplier<CommentCharProvider> repositories, @NotNull WindowActionEnvironment settings,
                      @NotNull CacheStore cache, @NotNull AppContext context, @NotNull CommitMessageProvider messages) {
        this.log = log;
        this.repositories = repositories;
        this.settings = settings;
        this.cache = cache;
        this.context = context;
        this.messages = messages;
    }

    /** Adds the actions to the log's commit menu; {@code files} is the tree of the selected commit's changed files. */
    static void fill(@NotNull LogGraphView log, @NotNull Supplier<CommentCharProvider> repositories, @NotNull WindowActionEnvironment settings,
                     @NotNull CacheStore cache, @NotNull AppContext context, @NotNull CommitMessageProvider messages, @NotNull Tree files) {
        final MergeMenu menu = new MergeMenu(log, repositories, settings, cache, context, messages);
        final MenuBuilder commitMenu = log.getCommitMenu();
        commitMenu.addSeparator();
        // The Merge action gets its own executor, which reads config through the git executable's
        // repository config.
        final MergeAction merge = new MergeAction(new MergeExecutor(settings, context.getGitExecutable().getRepoConfig()), menu, settings, cache);
        merge.setName("Merge");
        commitMenu.add(merge);
        // The menu order is Merge, Cherry-Pick, Cherry-Pick Files, Squash, Reorder, after the
        // separator.
        commitMenu.add(menu.new CherryPickCommand());
        commitMenu.add(menu.new CherryPickFilesCommand(files));
        commitMenu.add(menu.new MoveCommand("Squash Commits", true));
        commitMenu.add(menu.new MoveCommand("Reorder Commits", false));
    }

    @Nullable
    @Override
    public CommitSelection getResult() {
        return log.getSelectedCommit();
    }

    @Nullable
    @Override
    public CommentCharProvider getRepo(boolean read) {
        // The current repository, or null when the window has none.
        return repositories.get();
    }

    @NotNull
    @Override
    public Handler getHandler() {
        // Gives the focus back to the log table.
        return () -> log.getTable().setFocus();
    }

    /** Whether no command runs on the repository now. */
    private boolean isIdle() {
        // Every action here is disabled without a repository or while a command is running.
        return repositories.get() != null && !settings.isProcessingCommand();
    }

    /** Of two selected commits of HEAD's history, squashes the newer into the older, or moves the newer before the older. */
    private final class MoveCommand extends ChangeAction {

        private final boolean squash;

        MoveCommand(@NotNull String name, boolean squash) {
            super(name);
            this.squash = squash;
        }

        @Override
        protected boolean isEnabled() {
            // Exactly two commits; one or three disable the action.
            return isIdle() && log.getSelectedCommits().size() == 2;
        }

        /** Reads whether the commits are pushed, then moves or squashes them after the pushed-commits warning. */
        @Override
        protected void perform() {
            // isEnabled required a repository.
            final CommentCharProvider repo = Check.notNull(repositories.get());
            // The selection is taken now, so changing it while the task runs has no effect.
            final List<ObjectId> selected = log.getSelectedCommits();
            // Push states are read in the background. The returned step then runs the move with
            // dialogs.
            settings.getTaskQueue().submit((environment, mode, cancelToken, handler) -> {
                final List<CommitEntry> entries = new ArrayList<>();
                try (TrailerContext trailer = environment.createClientEnvironment(repo)) {
                    new SessionRunner(trailer.getRepoHandle()).run(session -> {
                        for (ObjectId commit : selected) {
                            // Every selected commit must be found in the repository.
                            entries.add(entry(repo, commit, session.getPushState(Check.notNull(session.getCommit(commit, true)))));
                        }
                        return entries;
                    });
                } catch (IllegalStateException e) {
                    // The session's IllegalStateException is passed on as a GitException with its
                    // message and its cause.
                    throw new GitException(e.getMessage(), e.getCause());
                }
                // The first and the last entry are the two selected commits. The squash flag is
                // passed for both flags.
                return dialogs -> new MoveAndSquashCommit(cache.getCheckoutDefaults().getResultHandler(), () -> ProcessOutputListener.DEFAULT)
                    .moveAndSquash(entries.getFirst(), entries.getLast(), squash, squash, true, context,
                                   (operation, execution) -> settings.getOperationRunner().run(operation, new OperationInfo(operation.getTitle())),
                                   settings.getDialogHandler());
            });
        }

        @NotNull
        private CommitEntry entry(@NotNull CommentCharProvider repo, @NotNull ObjectId commit, @NotNull PushState state) {
            // The entry is a fixed snapshot. Its push state is the one read in the task.
            return new CommitEntry() {
                @NotNull
                @Override
                public ObjectId getCommitId() {
                    return commit;
                }

                @NotNull
                @Override
                public CommentCharProvider getRepository() {
                    return repo;
                }

                @NotNull
                @Override
                public PushState getPushState() {
                    return state;
                }
            };
        }
    }

    /** Cherry-picks the selected commits, oldest first, onto HEAD and commits each. */
    private final class CherryPickCommand extends ChangeAction {

        CherryPickCommand() {
            super("Cherry-Pick");
        }

        @Override
        protected boolean isEnabled() {
            return isIdle() && !log.getSelectedCommits().isEmpty();
        }

        @Override
        protected void perform() {
            final CommentCharProvider repo = Check.notNull(repositories.get());
            // The copy keeps the picked list apart from later selection changes. Reversing it
            // makes the picks run oldest first.
            final List<ObjectId> commits = new ArrayList<>(log.getSelectedCommits()).reversed();
            final RefName branch = repo.getRepoRef().getCurrent();
            // The first button picks without a note. The second adds "(cherry picked from commit
            // ...)" to each message.
            new ChoiceDialog("sgCherryPick", DialogIcon.QUESTION, getName(),
                             "Do you want to cherry-pick " + (commits.size() == 1 ? "the selected commit" : "the " + commits.size() + " selected commits")
                             + " onto '" + (branch != null ? branch.getShortName() : "HEAD") + "'? Each message can note \"(cherry picked from commit ...)\".",
                             "Cherry-Pick", "Cherry-Pick and Note", true, true, settings.getDialogHandler()).show(new DialogChoiceAction() {
                @Override
                protected void executeFirst() {
                    pick(repo, commits, false);
                }

                @Override
                protected void executeSecond() {
                    pick(repo, commits, true);
                }
            });
        }

        private void pick(@NotNull CommentCharProvider repo, @NotNull List<ObjectId> commits, boolean noteOrigin) {
            settings.getCommandQueue().submit(new CherryPickOperation(repo, commits, true, noteOrigin, UrlBuilder.ROOT, null, cache.getSettings().getCheckable(), null,
                                                                      settings, settings.getHandler(), messages, log.getControl().getShell(),
                                                                      settings.getDialogHandler()), new CommandDescription(getName()));
        }
    }

    /** Cherry-picks the changes of the files selected of the commit's changed files into the index and the working tree. */
    private final class CherryPickFilesCommand extends ChangeAction {

        @NotNull
        private final Tree files;

        CherryPickFilesCommand(@NotNull Tree files) {
            super("Cherry-Pick Selected Files");
            this.files = files;
        }

        @Override
        protected boolean isEnabled() {
            // Needs one selected commit and at least one selected file with a change.
            return isIdle() && log.getSelectedCommit() != null && !getSelectedFiles().isEmpty();
        }

        @Override
        protected void perform() {
            // The commit and the files are taken when the action runs, not when it was enabled.
            settings.getCommandQueue().submit(new CherryPickFiles(Check.notNull(repositories.get()), Check.notNull(log.getSelectedCommit()).commit,
                                                                  getSelectedFiles(), messages), new CommandDescription(getName()));
        }

        @NotNull
        private List<UrlBuilder> getSelectedFiles() {
            final List<UrlBuilder> paths = new ArrayList<>();
            for (TreeItem item : files.getSelection()) {
                // Items that are not a TreeEntry, or have no change, are skipped.
                if (item.getData() instanceof TreeEntry entry && entry.getChange() != null) {
                    paths.add(entry.getId());
                }
            }
            // An empty list disables the action.
            return paths;
        }
    }
}
