package norterex;

import java.nio.file.Path;
import java.text.DateFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions of the log's commit menu, on the commits selected in the log: Edit Message, Edit Author, Copy Message (into
 * the commit panel), Copy ID and Copy Subject (to the clipboard), and Modify Commits from the selected one up to HEAD. Each
 * time the menu opens, the selection is read again.
 */
final class CommitMenu implements ChangeItem, ActionHost, ActionTarget, LogRow, MenuContributor {

    @NotNull
    private final RepoHandleHolder handles;
    @NotNull
    private final LogGraphView log;
    @NotNull
    private final ActionContext window;
    @NotNull
    private final Supplier<CommentCharProvider> repositories;
    @NotNull
    private final WindowActionEnvironment environment;
    @NotNull
    private final ActionContext context;
    @Nullable
    private CommentCharProvider repository;
    @NotNull
    private List<ObjectId> selected = List.of();
    @Nullable
    private BlameLine commit;

    private CommitMenu(@NotNull RepoHandleHolder handles, @NotNull LogGraphView log, @NotNull ActionContext window,
                       @NotNull Supplier<CommentCharProvider> repositories) {
        this.handles = handles;
        this.log = log;
        this.window = window;
        this.repositories = repositories;
        // Built once, with the window title as it is at creation; later title changes are not
        // seen.
        this.environment = new WindowActionEnvironment(handles.getBranchSource(), handles.getReviewRef().getPath(), log.getControl().getShell().getText());
        // Reads the menu's fields, so it sees the selection of the last fillMenu.
        this.context = new LogActionContext();
    }

    /** Adds the commit actions to the log's commit menu; {@code repositories} gives the repository as the model read it last. */
    static void fill(@NotNull LogGraphView log, @NotNull RepoHandleHolder handles, @NotNull ActionContext window,
                     @NotNull Supplier<CommentCharProvider> repositories) {
        final CommitMenu menu = new CommitMenu(handles, log, window, repositories);
        final MenuBuilder commitMenu = log.getCommitMenu();
        commitMenu.addContributor(menu);
        // The order of the adds below is the order of the menu: edit actions, copy actions, then
        // modify and go-to, with separators between.
        commitMenu.add(new EditMessageAction(menu, menu.environment, handles, menu.environment.getTaskQueue()));
        commitMenu.add(new EditAuthorAction(menu, menu.context, window.getCacheStore(), menu.environment.getTaskQueue()));
        commitMenu.addSeparator();
        final CopyCommitMessageAction copyMessage = new CopyCommitMessageAction(handles.getCommitMessages(), menu);
        copyMessage.setName("Copy Message");
        commitMenu.add(copyMessage);
        commitMenu.add(new TextLabelProvider(null, "Copy ID", menu));
        commitMenu.add(new SubjectLabelProvider(null, "Copy Subject", menu));
        commitMenu.addSeparator();
        final ModifyCommitAction2 modify = new ModifyCommitAction2(menu, menu.environment, window.getCacheStore());
        modify.setName("Modify Commits from Here");
        commitMenu.add(modify);
        // An inner instance, so the action uses this menu's repositories, environment and handles.
        commitMenu.add(menu.new GoToCommitAction());
    }

    /** Reads the selection again as the menu opens. */
    @Override
    public void fillMenu(@NotNull MenuBuilder menu) {
        // Everything is reset on each open, so actions see only the current selection.
        repository = repositories.get();
        selected = log.getSelectedCommits();
        commit = null;
        // The commit is read only when exactly one commit is selected in a known repository;
        // otherwise it stays null.
        if (repository != null && selected.size() == 1) {
            try (ConfigReader reader = ConfigReader.open(repository.getPath(), handles.getBranchSource().getGitExecutable().getRepoConfig())) {
                commit = reader.readCommit(selected.getFirst());
            }
        }
    }

    @NotNull
    @Override
    public Path getPath() {
        return handles.getReviewRef().getPath();
    }

    @Override
    public boolean isCommitted() {
        return true;
    }

    @Override
    public boolean isStashed() {
        return false;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Nullable
    @Override
    public EditTarget getEditTarget() {
        // Null without a repository. The target takes every selected id, even several.
        return repository != null ? new EditTarget(repository, selected) : null;
    }

    /** The menu makes no actions by id. */
    @Nullable
    @Override
    public ChangeAction getAction(@NotNull ActionId id) {
        return null;
    }

    @NotNull
    @Override
    public ActionContext getActionContext() {
        return context;
    }

    @NotNull
    @Override
    public ActionTarget getActionTarget() {
        return this;
    }

    @Nullable
    @Override
    public CommitSelection getResult() {
        // Copied to locals, so the entry keeps these values even if the menu opens again and
        // replaces the fields.
        final CommentCharProvider repo = repository;
        final BlameLine selectedCommit = commit;
        if (repo == null || selectedCommit == null) {
            return null;
        }
        // The entry comes with no changed items (empty list).
        return new CommitSelection(new CommitEntry() {
            @NotNull
            @Override
            public ObjectId getCommitId() {
                return selectedCommit.getId();
            }

            @NotNull
            @Override
            public CommentCharProvider getRepository() {
                return repo;
            }

            @NotNull
            @Override
            public CommitMessage getCommitMessage() {
                return new CommitMessage(selectedCommit.getMessage());
            }
        }, List.of());
    }

    /** Done: the log has the focus again. */
    @NotNull
    @Override
    public Handler getHandler() {
        // Called when the action is done, to give focus back to the log table.
        return () -> log.getTable().setFocus();
    }

    @Nullable
    @Override
    public LogEntry getEntry() {
        final BlameLine selectedCommit = commit;
        if (selectedCommit == null) {
            return null;
        }
        // The row is read now, in getEntry, not when getTopoIndex is later called.
        final int row = log.getTable().getSelectionIndex();
        return new LogEntry() {
            @NotNull
            @Override
            public ObjectId getId() {
                return selectedCommit.getId();
            }

            @NotNull
            @Override
            public Commit getCommit() {
                return new Commit(selectedCommit.getId(), selectedCommit.getParents());
            }

            @NotNull
            @Override
            public ObjectId[] getParents() {
                // A new array on each call.
                return selectedCommit.getParents().toArray(new ObjectId[0]);
            }

            @NotNull
            @Override
            public String getSubject() {
                return selectedCommit.getSummary();
            }

            @Override
            public int getTopoIndex() {
                return row;
            }
        };
    }

    /** Asks for a commit's id, full or abbreviated, looks the commit up and selects it in the log. */
    private final class GoToCommitAction extends ChangeAction {

        GoToCommitAction() {
            super("Go to Commit...");
        }

        @Override
        protected void perform() {
            // The repository is read again when the action runs, not taken from the last fillMenu.
            final CommentCharProvider repo = repositories.get();
            final IdPage page = new IdPage(environment.getDialogHandler());
            // With no repository the dialog never opens. A cancel ends the action.
            if (repo == null || !page.open()) {
                return;
            }
            final RepoRef refs = repo.getRepoRef();
            final Set<ObjectId> heads = new LinkedHashSet<>();
            refs.getAllRefs().forEach(ref -> heads.add(refs.commitOf(ref)));
            // Drops the null that refs not pointing to a commit may have added, so heads holds
            // commits only.
            heads.remove(null);
            // May be null; then the graph gets no start set and the lookup gets no head.
            final ObjectId head = refs.headCommit();
            final CommitStore store = handles.getCommitStore();
            List<Commit> found = List.of();
            try (ConfigReader reader = ConfigReader.open(repo.getPath(), handles.getBranchSource().getGitExecutable().getRepoConfig())) {
                final ObjectId target = ConfigReader.resolveCommit(page.query, reader);
                // Only the first part of the lookup's result is used.
                found = (List<Commit>) new CommitQuickLookup(target, page.query).lookup(
                        new GraphSpec(heads, head != null ? Set.of(head) : Set.of(), refs.getAllRefs()), head, store.getIndex(), new CommitWalk(reader, heads.size() + 1),
                        commit -> refs.getAllRefs().stream().filter(ref -> commit.equals(refs.commitOf(ref))).toList(),
                        () -> refs.getBranches().stream().map(refs::commitOf).collect(java.util.stream.Collectors.toSet()), commit -> null, store).first;
            } catch (GitException e) {
                // no such commit
            }
            // A query that can't be resolved leaves found empty. A commit with missing details
            // also counts as not found.
            if (found.isEmpty() || found.getFirst().isDetailsMissing()) {
                ErrorReporter.showMessage("sgGoToCommitNotFound", "Go to Commit", "There is no commit '" + page.query + "'.", null, false,
                                          environment.getDialogHandler());
                return;
            }
            // Only the first match is selected.
            handles.getCommitModel().getHistory().select(new HistoryTarget(found.getFirst().getId()));
        }
    }

    /** Asks for a commit's id. */
    private static final class IdPage extends WizardPage {

        private TextField field;
        /**
         * Empty until the dialog finishes.
         */
        private String query = "";

        IdPage(@NotNull DialogResultHandler handler) {
            super(org.eclipse.swt.SWT.DIALOG_TRIM | org.eclipse.swt.SWT.APPLICATION_MODAL, "sgGoToCommit", "Go to the commit with the ID",
                  "Enter the commit's ID or its first characters.", handler);
            setTitle("Go to Commit");
            setNextLabel("OK");
        }

        @NotNull
        @Override
        protected org.eclipse.swt.widgets.Control createControl(@NotNull org.eclipse.swt.widgets.Composite parent) {
            field = new TextField("Commit ID", parent);
            return field.getControl();
        }

        @Override
        protected void onFinish() {
            // Trimmed, so spaces around a pasted id don't stop the lookup. It is set before
            // super.onFinish().
            query = field.getValue().trim();
            super.onFinish();
        }
    }

    /** The window's context for the actions, with the log's selection and repository. */
    private final class LogActionContext implements ActionContext {

        @NotNull
        @Override
        public CacheStore getCacheStore() {
            return window.getCacheStore();
        }

        @Override
        public boolean hasSelection() {
            // From the selection of the last fillMenu.
            return !selected.isEmpty();
        }

        @Override
        public boolean isMultiSelect() {
            return selected.size() > 1;
        }

        @Override
        public boolean isBranchesView() {
            return false;
        }

        @Override
        public boolean isMerging() {
            return window.isMerging();
        }

        @Override
        public boolean isProcessingCommand() {
            // Busy if either the window or the job runner is running a command.
            return window.isProcessingCommand() || handles.getJobRunner().isProcessingCommand();
        }

        @NotNull
        @Override
        public BranchSelection getBranchSelection(boolean refsOnly) {
            return window.getBranchSelection(refsOnly);
        }

        @NotNull
        @Override
        public FallbackSelection getFallbackSelection() {
            return window.getFallbackSelection();
        }

        @Override
        public boolean checkSelection(@Nullable String message, boolean refsOnly, boolean multipleAllowed, boolean tagsAllowed) {
            return window.checkSelection(message, refsOnly, multipleAllowed, tagsAllowed);
        }

        @Override
        public void setMessage(@Nullable String message) {
            window.setMessage(message);
        }

        @NotNull
        @Override
        public DateFormat getDateFormat() {
            return window.getDateFormat();
        }

        @Nullable
        @Override
        public AskPassSource getState() {
            return window.getState();
        }

        @NotNull
        @Override
        public OperationRunner getRunner() {
            return window.getRunner();
        }

        @NotNull
        @Override
        public CommitSelection getSelection() {
            final CommitSelection result = getResult();
            // With no single-commit result this is an empty selection, never null.
            return result != null ? result : new CommitSelection(null, List.of());
        }

        @NotNull
        @Override
        public GitRepository getRepository() {
            // The repository is given only by the review ref's path.
            return handles.getReviewRef()::getPath;
        }
    }
}
