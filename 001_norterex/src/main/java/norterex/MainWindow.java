package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import com.miratra.norterex.RepositoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The window of one repository: a menu bar filled from its {@link ActionRegistry}, a header with the
 * repository's name and current branch, and the places of the refs, log, changes and commit panels. The refs
 * (HEAD, branches, remotes, tags; the {@link RefsPanel} with its branch actions) and the working tree's changes are shown
 * from the repository's model, which the {@link RepositoryModelManager} refreshes when the repository changes; the log
 * place shows the repository's log graph.
 */
public final class MainWindow {

    /**
     * Appended to the window title.
     */
    public static final String PRODUCT = "NorteRex";

    @NotNull
    private final Path root;
    @NotNull
    private final ConfigStore store;
    @NotNull
    private final Shell shell;
    private final ActionRegistry actions = new ActionRegistry();
    @NotNull
    private final Label header;
    @NotNull
    private final Composite refsPlace;
    @NotNull
    private final Composite logPlace;
    @NotNull
    private final Composite changesPlace;
    @NotNull
    private final Composite commitPlace;
    @Nullable
    private RefName branch;
    @Nullable
    private ObjectId head;
    /** The merge or rebase under way, as shown after the head. */
    @NotNull
    private String state = "";
    @NotNull
    private final RepositoryModelManager manager;
    @NotNull
    private final RefsPanel refs;
    @NotNull
    private final WindowActionEnvironment settings;
    @Nullable
    private ReflogPanel reflog;
    @NotNull
    private final org.eclipse.swt.widgets.List changes;
    @NotNull
    private final LogGraphView log;
    @NotNull
    private final RepoHandleHolder commitHandles;
    @NotNull
    private final CommitPanel commitPanel;
    @NotNull
    private final ReviewsView reviews;
    @NotNull
    private final ChangeTreePanel changeTree;

    /** Makes the window of the repository that holds the directory; open it with {@link #open()}. */
    public MainWindow(@NotNull AppContext context, @NotNull Display display, @NotNull Path directory) throws GitException {
        this.store = context.getGitExecutable().getRepoConfig();
        final Path found = ConfigReader.findRoot(directory, store);
        // The exception is thrown before any widget exists, so a failed open leaves no shell
        // behind.
        if (found == null) {
            throw new GitException("Not a Git repository: " + directory);
        }
        this.root = found;

        shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setLayout(new GridLayout(1, false));
        header = new Label(shell, SWT.NONE);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Weights 1:3 give the refs about 250 of a 1000-pixel-wide window. The log and the bottom
        // row split the right side 3:2.
        final SashForm main = new SashForm(shell, SWT.HORIZONTAL);
        main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        refsPlace = createPlace(main);
        final SashForm right = new SashForm(main, SWT.VERTICAL);
        logPlace = createPlace(right);
        final SashForm bottom = new SashForm(right, SWT.HORIZONTAL);
        changesPlace = createPlace(bottom);
        commitPlace = createPlace(bottom);
        main.setWeights(1, 3);
        right.setWeights(3, 2);
        // This needs the root set, because the repository name is derived from it.
        settings = new WindowActionEnvironment(context, root, getRepositoryName(), actions);
        refs = new RefsPanel(() -> null, ThemedColors.create(() -> ColorTheme.LIGHT), new RefFilter(settings), new Theme(display), settings, refsPlace);
        changes = new org.eclipse.swt.widgets.List(changesPlace, SWT.MULTI | SWT.V_SCROLL);
        log = new LogGraphView(logPlace, new RepositoryContext(context), root, null);
        // This is set after the refs panel is made, so the reviews view added next stacks below
        // the refs.
        refsPlace.setLayout(new FillLayout(SWT.VERTICAL));
        reviews = new ReviewsView(refsPlace, context, root, log, () -> {
            final List<RefName> selected = getSelectedRefs();
            // A single selected local branch is used. Otherwise the current branch is used, which
            // is null when HEAD is detached.
            return selected.size() == 1 && selected.getFirst().isLocal() ? selected.getFirst() : branch;
        });

        final MenuBuilder repositoryMenu = actions.getMenu("Repository");
        repositoryMenu.add(new ReloadHeadAction());
        repositoryMenu.add(CloneDialog.createAction(context, display));
        repositoryMenu.add(HostingProvidersDialog.createAction(context, root));
        final RepositoryManager repositories = new RepositoryManager(context, shell, root);
        final WindowActionContext actionContext = new WindowActionContext(context, this::getRepo, this::getSelectedRefs, header::setToolTipText,
                                                                          this::getSelectedFiles, this::getSelectedStashes, settings.getOperationRunner(), repositories);
        actions.bind(actionContext, this::getActionEvent, context.getDialogHandler());
        actions.getMenu("Branch").addContributor(PushRepository.createMenu(context, root, settings, actionContext.getCacheStore()));
        addBranchActions(context, actionContext.getCacheStore());
        addStashActions(actionContext.getCacheStore());
        repositoryMenu.addSeparator();
        repositoryMenu.add(named(new AddWorktreeCommand(repositories, settings, actionContext.getCacheStore()), "Add Worktree..."));
        repositoryMenu.add(named(new RemoveWorktreeAction(repositories, settings, actionContext.getCacheStore()), "Remove Worktree"));
        repositoryMenu.add(named(new PruneWorktreesAction(repositories, settings, actionContext.getCacheStore()), "Prune Worktrees..."));
        repositoryMenu.addSeparator();
        repositoryMenu.add(new CloseAction());

        final CompareSupport compare = new CompareSupport(context);
        // The layout must be a StackLayout before showChangesOf runs, since that casts it. With
        // null, the working tree's list is shown first.
        changesPlace.setLayout(new StackLayout());
        changeTree = new ChangeTreePanel(compare, context.getSettings(), null, null, null, context.getDialogHandler(), null, this::showChangesOf, null,
                                         compare, actions.getContext(), null, null, changesPlace);
        showChangesOf(null);
        log.getTable().addListener(SWT.Selection, event -> selectCommit());
        changes.addListener(SWT.DefaultSelection, event -> {
            if (changes.getSelectionCount() == 1) {
                // substring(2) strips the one-letter code and space, so "M src/a.txt" compares
                // "src/a.txt" with HEAD.
                compare.compareWithHead(new FileLocation(root), UrlBuilder.parse(changes.getSelection()[0].substring(2)));
            }
        });

        // A GitException here leaves the constructor.
        reloadHead();
        shell.setSize(1000, 700);

        manager = context.getRepositoryManager(root);
        // Each finished command refreshes the model, unless the window is already gone.
        actionContext.getRunner().addListener(() -> {
            if (!shell.isDisposed()) {
                manager.refreshAll();
            }
        });
        commitHandles = new RepoHandleHolder(context, root, log);
        commitPanel = new CommitPanel(context, commitHandles, () -> ConfigReader.open(root, store), CommitFilter.DEFAULT, context.getDialogHandler(),
                                      new PanelHost(commitPlace));
        CommitMenu.fill(log, commitHandles, actions.getContext(), this::getRepo);
        MergeMenu.fill(log, this::getRepo, settings, actionContext.getCacheStore(), context, commitHandles.getCommitMessages(), changeTree.getTree());
        BisectAction.addTo(actions.getMenu("Bisect"), log, this::getRepo, settings);
        changes.addListener(SWT.Selection, event -> showSelectedChanges());
        final ModelEventListener listener = new ModelEvents();
        manager.eventDispatcher.addListener(listener);
        // The listener is removed on dispose, so the manager stops calling into a closed window.
        shell.addDisposeListener(event -> manager.eventDispatcher.removeListener(listener));
        final ModelView view = manager.getActiveRepoModel();
        // Without a model yet, the first UPDATED event shows it.
        if (view != null) {
            showModel(view);
        }
    }

    /** Shows the window with the menus registered so far. */
    public void open() {
        // The menu bar is built only here, so actions that later features register before open
        // still appear.
        actions.createMenuBar(shell);
        shell.open();
    }

    /** Reads HEAD again and shows the branch. */
    public void reloadHead() throws GitException {
        // The reader is closed even if findHead or describeState throws.
        try (ConfigReader reader = ConfigReader.open(root, store)) {
            final CacheRequest found = reader.findHead(true);
            // The branch is null when HEAD is detached.
            branch = (RefName) found.first;
            head = (ObjectId) found.second;
            state = describeState(reader);
        }
        // A repository "demo" on main gives the title "demo [main] - NorteRex".
        final String title = getRepositoryName() + " [" + describeHead() + "]";
        shell.setText(title + " - " + PRODUCT);
        header.setText(getRepositoryName() + "  \u2014  " + describeHead() + state);
    }

    @NotNull
    public Shell getShell() {
        return shell;
    }

    /** The menus; later features add their actions before the window opens. */
    @NotNull
    public ActionRegistry getActions() {
        return actions;
    }

    @NotNull
    public Path getRoot() {
        return root;
    }

    @NotNull
    public String getRepositoryName() {
        final Path name = root.getFileName();
        // A filesystem root has no file name, so the whole path is used.
        return name != null ? name.toString() : root.toString();
    }

    /** The refs shown: HEAD, branches, remotes with their branches, tags (see {@link RefFilter}). */
    @NotNull
    public RefsPanel getRefs() {
        return refs;
    }

    /** The working tree's changes shown, as "M path" (modified), "? path" (untracked) and so on. */
    @NotNull
    public org.eclipse.swt.widgets.List getChanges() {
        return changes;
    }

    /** The changed files of the commit selected in the log; the changes place shows them while a commit is selected. */
    @NotNull
    public ChangeTreePanel getChangeTree() {
        return changeTree;
    }

    /** The checked out branch; null when HEAD is detached. */
    @Nullable
    public RefName getCurrentBranch() {
        return branch;
    }

    /** The commit panel in the commit place. */
    @NotNull
    public CommitPanel getCommitPanel() {
        return commitPanel;
    }

    /** The log graph: its rows, the selected commits, and the menu of the selected commits. */
    @NotNull
    public LogGraphView getLog() {
        return log;
    }

    /** The pull requests and review comments, below the refs. */
    @NotNull
    public ReviewsView getReviews() {
        return reviews;
    }

    @NotNull
    public Composite getRefsPlace() {
        return refsPlace;
    }

    @NotNull
    public Composite getLogPlace() {
        return logPlace;
    }

    @NotNull
    public Composite getChangesPlace() {
        return changesPlace;
    }

    @NotNull
    public Composite getCommitPlace() {
        return commitPlace;
    }

    /** The repository as the model read it last; null before. */
    @Nullable
    private CommentCharProvider getRepo() {
        final ModelView view = manager.getActiveRepoModel();
        return view != null ? view.getModel().getRepoConfig() : null;
    }

    /** The branches and tags selected in the refs view. */
    @NotNull
    private List<RefName> getSelectedRefs() {
        final List<RefName> selected = new ArrayList<>();
        // Check.notNull throws if the refs control holds no tree.
        for (TreeItem item : Check.notNull(findTree(refs.getControl()), "refs tree").getSelection()) {
            // HEAD and stash entries are not counted as selected refs.
            if (item.getData() instanceof RefEntry entry && !entry.getRefName().isHead() && !(entry instanceof StashEntry)) {
                selected.add(entry.getRefName());
            }
        }
        return selected;
    }

    /** The stashes selected in the refs view. */
    @NotNull
    private List<StashEntry> getSelectedStashes() {
        return Arrays.stream(Check.notNull(findTree(refs.getControl()), "refs tree").getSelection()).map(TreeItem::getData)
                     .filter(StashEntry.class::isInstance).map(StashEntry.class::cast).toList();
    }

    /** The first tree in the control (e.g. the refs view's list); null if there is none. */
    @Nullable
    static Tree findTree(@NotNull Control control) {
        if (control instanceof Tree tree) {
            return tree;
        }
        // Depth-first over composites; other controls have no children. The first tree found wins.
        for (Control child : control instanceof Composite composite ? composite.getChildren() : new Control[0]) {
            final Tree tree = findTree(child);
            if (tree != null) {
                return tree;
            }
        }
        return null;
    }

    /** The working tree's changes selected, with their case changes. */
    @NotNull
    private FileSelection getSelectedFiles() {
        final ModelView view = manager.getActiveRepoModel();
        final ModelResult result = view != null ? view.getModelResult() : null;
        final List<FileEntry> entries = new ArrayList<>();
        if (result != null) {
            for (ModelEntry entry : result.getEntries()) {
                if (entry.getState() != null) {
                    entries.add(new FileEntry(entry.getPath(), entry.getState()));
                }
            }
        }
        final Set<String> selected = new HashSet<>();
        for (String line : changes.getSelection()) {
            // The leading code and space are stripped, leaving the path.
            selected.add(line.substring(2));
        }
        return FileSelection.of(entries, selected);
    }

    /** The repository and the ref selected in the refs view, for the actions of the menus; null before the repository is read. */
    @Nullable
    private ActionEvent getActionEvent() {
        final CommentCharProvider repo = getRepo();
        if (repo == null) {
            return null;
        }
        final List<RefName> selected = getSelectedRefs();
        // A commit is given only when exactly one ref is selected and it resolves.
        final ObjectId commit = selected.size() == 1 ? repo.getRepoRef().commitOf(selected.getFirst()) : null;
        final SelectedRef selectedRef = commit != null ? new SelectedRef(selected.getFirst(), commit) : null;
        final List<RefName> locals = selected.stream().filter(RefName::isLocal).toList();
        final List<RefName> remotes = selected.stream().filter(RefName::isRemote).toList();
        final List<RefName> tags = selected.stream().filter(RefName::isTag).toList();
        return new ActionEvent(repo, new SelectionState(null, locals, remotes, List.of(), tags, !tags.isEmpty(), false, Check.notNull(findTree(refs.getControl())).isFocusControl(),
                                                        selectedRef, actions.getContext() != null && actions.getContext().isProcessingCommand(),
                                                        repo.getContext() != null));
    }

    /** Shows the changes of the commit selected in the log; none (or several) selected: the working tree's. */
    private void selectCommit() {
        final List<ObjectId> commits = log.getSelectedCommits();
        final CommentCharProvider repo = getRepo();
        // A revision entry at the root is used only when exactly one commit is selected and the
        // repository has been read.
        changeTree.selectEntry(commits.size() == 1 && repo != null ? new RevisionEntry(repo, commits.getFirst(), UrlBuilder.ROOT) : () -> false);
    }

    /** The changes place shows the node's changes, or the working tree's if none. */
    private void showChangesOf(@Nullable Object node) {
        ((StackLayout) changesPlace.getLayout()).topControl = node != null ? changeTree.getControl() : changes;
        // Needed for the StackLayout to show the new top control.
        changesPlace.layout();
    }

    @NotNull
    private String describeHead() {
        if (branch != null) {
            return branch.getShortName();
        }
        return head != null ? "detached at " + ObjectIds.shortName(head) : "no HEAD";
    }

    /** " (merging)", or the rebase under way: " (rebasing main: stopped at 1234567, 2 to do)"; "" if neither. */
    @NotNull
    private static String describeState(@NotNull ConfigReader reader) {
        // An ongoing rebase is reported in place of a merge.
        final RebaseState rebase = RebaseState.load(reader);
        if (rebase == null) {
            return reader.getRepoState() == RepoState.MERGE ? " (merging)" : "";
        }
        final ObjectId stopped = rebase.getLastDoneCommit();
        final List<ObjectId> todo = rebase.getTodoList();
        return " (rebasing " + (rebase.getHeadName() != null ? RefName.of(rebase.getHeadName()).getShortName() : "HEAD")
               + (stopped != null ? ": stopped at " + ObjectIds.shortName(stopped) : "") + (todo != null ? ", " + todo.size() + " to do" : "") + ")";
    }

    /** Shows the refs and changes of the model state of the view (computed once per state). */
    private void showModel(@NotNull ModelView view) {
        // Model events can still arrive after the window is closed.
        if (changes.isDisposed()) {
            return;
        }
        refs.setModel(view.getModel(), false);
        // The reflog is updated only while its window is open.
        if (reflog != null && reflog.getControl() != null && !reflog.getControl().isDisposed()) {
            reflog.setModel(view.getModel(), false);
        }
        // The list is built once per model state and then taken from the view's cache.
        changes.setItems(view.getViewCache().get("changes", () -> listChanges(view.getModelResult())).toArray(new String[0]));
        final CommentCharProvider repo = view.getModel().getRepoConfig();
        if (repo != null) {
            // The commit panel is updated only once the repository has been read.
            commitPanel.updateNode(new SelectionEvent(repo, view.getModel().getRemote()), commitHandles);
        }
        showSelectedChanges();
    }

    /** Hands the changed files, and those selected in the changes list, to the commit panel. */
    private void showSelectedChanges() {
        final ModelView view = manager.getActiveRepoModel();
        final List<FileEntry> entries = FileEntry.listOf(view != null ? view.getModelResult() : null);
        // Selected lines are matched to entries by path spec.
        final List<String> selected = Arrays.stream(changes.getSelection()).map(line -> line.substring(2)).toList();
        commitPanel.setSelection(SelectionEntry.of(entries, entries.stream().filter(entry -> selected.contains(entry.getPathSpec())).toList()));
    }

    /** One line per changed, untracked or conflicting file and per changed submodule. */
    @NotNull
    private static List<String> listChanges(@Nullable ModelResult result) {
        final List<String> lines = new ArrayList<>();
        if (result == null) {
            return lines;
        }
        for (ModelEntry entry : result.getEntries()) {
            final FileState state = entry.getState();
            if (state != null) {
                // Untracked takes precedence over conflicting, and conflicting over status. Added
                // and intent-to-add show as A, removed as D, all else as M.
                final String code = state.isUntracked() ? "?" : state.isConflicting() ? "C" : switch (state.getStatus()) {
                    case added, intentToAdd -> "A";
                    case removed -> "D";
                    default -> "M";
                };
                lines.add(code + " " + entry.getPath());
            } else if (entry.isChanged()) {
                // An entry with no file state that still changed shows as S.
                lines.add("S " + entry.getPath());
            }
        }
        // Whole lines are sorted, so they group by code first: "A b" comes before "M a".
        lines.sort(String::compareTo);
        return lines;
    }

    /**
     * The Branch menu and the refs view's menu: add, check out, delete, rename a branch, set or stop its tracking, fix a file
     * name's case change, assign changes to HEAD, the reflog and the refs' order; the log's menu: check out the selected commit
     * or its branch.
     */
    private void addBranchActions(@NotNull AppContext context, @NotNull CacheStore cache) {
        final CheckoutCommand checkout = new CheckoutCommand(context, actions);
        checkout.setName(CheckoutTexts.name());
        // These same instances also fill the refs view's menu.
        final List<ChangeAction> branchActions = List.of(new AddBranchCommand(), checkout, named(new DeleteBranchAction(new BranchesModel(List.of()), settings, cache), "Delete..."),
                                                         named(new RenameBranchAction(settings, cache), "Rename..."),
                                                         named(new SetTrackingAction(settings, cache), "Set Tracking..."),
                                                         named(new StopTrackingAction(settings, cache), "Stop Tracking..."));
        final MenuBuilder branchMenu = actions.getMenu("Branch");
        branchActions.forEach(branchMenu::add);
        branchMenu.addSeparator();
        branchMenu.add(named(new FixCaseChangeAction(settings, cache), "Fix Case Change..."));
        branchMenu.add(named(new AssignChangesAction(new WindowTarget(), settings, cache), "Assign Changes to HEAD"));
        branchMenu.add(named(new MergeAction(new MergeExecutor(settings, store), new WindowTarget(), settings, cache), "Merge"));
        branchMenu.addSeparator();
        branchMenu.add(new ReflogCommand(context));
        branchMenu.addSeparator();
        // The menu bar and the refs view's menu each get their own sort menu.
        branchMenu.addContributor(refs.createSortMenu());
        refs.setRefs(menu -> {
            branchActions.forEach(menu::add);
            menu.addSeparator();
            refs.createSortMenu().fillMenu(menu);
        }, List.of());
        refs.setRefreshAction(() -> manager.refreshAll());

        final CommitTreeProvider repository = this::getRepo;
        final BranchProvider branches = () -> {
            final CommentCharProvider repo = getRepo();
            // Short names of the local branches; empty before the repository is read.
            return repo == null ? Set.of() : new HashSet<>(repo.getRepoRef().getBranches().stream().filter(RefName::isLocal).map(RefName::getShortName).toList());
        };
        final TagProvider tags = commit -> {
            final CommentCharProvider repo = getRepo();
            return repo == null ? List.of() : RefCache.of(repo).getRefsAt(commit).stream().filter(RefName::isTag).toList();
        };
        log.getCommitMenu().add(named(new FixCaseCheckoutAction(log, repository, branches, tags, settings, cache), CheckoutTexts.name() + "..."));
        log.getCommitMenu().add(named(new CheckoutSelectionAction((branch, commit, repo, listener) -> {
            final ActionContext actionContext = Check.notNull(actions.getContext());
            // A branch is checked out by name. Without one, the commit is checked out and HEAD
            // detaches.
            if (branch != null) {
                CheckoutCommand.checkoutRef(branch, repo, actionContext, cache, context.getDialogHandler());
            } else {
                CheckoutCommand.checkoutCommit(commit, repo, actionContext, context, context.getDialogHandler());
            }
        }, log, settings, cache), "Check Out Branch"));
    }

    /**
     * The Stash menu: stash the selected changes or all, apply, pop, drop or rename the stash selected in the refs view (the refs view
     * lists the stashes); undo the last commit.
     */
    private void addStashActions(@NotNull CacheStore cache) {
        final MenuBuilder stashMenu = actions.getMenu("Stash");
        final TaskQueue queue = settings.getTaskQueue();
        final DialogResultHandler dialogs = settings.getDialogHandler();
        stashMenu.add(named(new StashChangesAction(settings, cache), "Stash Changes..."));
        // False: this needs no selected stash.
        stashMenu.add(new StashMenuAction("Stash All...", false, (repo, stashes) ->
            StashOperations.stashAll(repo, cache.getCheckoutDefaults().getResultHandler().getGlobalStashSettings(), cache.getPreferences(), queue, dialogs)));
        stashMenu.addSeparator();
        // These pass true, so isEnabled is false unless a stash is selected. Apply and pop use
        // only the first selected stash.
        stashMenu.add(new StashMenuAction("Apply Stash...", true, (repo, stashes) ->
            StashOperations.applyStash(stashes.getFirst().getRef(), repo, false, DropOption.KEEP, queue, dialogs)));
        stashMenu.add(new StashMenuAction("Pop Stash...", true, (repo, stashes) ->
            StashOperations.applyStash(stashes.getFirst().getRef(), repo, false, DropOption.DROP, queue, dialogs)));
        stashMenu.add(new StashMenuAction("Drop Stash...", true, (repo, stashes) -> StashOperations.dropStashList(stashes, repo, queue, dialogs)));
        stashMenu.add(named(new StashRenameAction(settings, cache), "Rename Stash..."));
        stashMenu.addSeparator();
        stashMenu.add(named(new UndoLastCommitAction(settings, cache), UndoMessages.getTitle()));
    }

    @NotNull
    private static <T extends ChangeAction> T named(@NotNull T action, @NotNull String name) {
        // The same action is returned, so it can be named inline.
        action.setName(name);
        return action;
    }

    @NotNull
    private static Composite createPlace(@NotNull Composite parent) {
        // FillLayout lets the single child fill the place.
        final Composite place = new Composite(parent, SWT.BORDER);
        place.setLayout(new FillLayout());
        return place;
    }

    private final class ReloadHeadAction extends ChangeAction {

        ReloadHeadAction() {
            super("Refresh");
        }

        @Override
        protected void perform() {
            try {
                reloadHead();
            } catch (GitException e) {
                // The error replaces the header, yet the model is still refreshed.
                header.setText(e.getMessage());
            }
            manager.refreshAll();
        }
    }

    /** Shows the repository's model when it has a new state. */
    private final class ModelEvents implements ModelEventListener {
        @Override
        public void onRepoSelected(@NotNull ReviewRef active) {
        }

        @Override
        public boolean isRepoVisible(@NotNull ReviewRef ref) {
            // Only events for this window's repository are delivered.
            return FileLocation.matches(ref, new FileLocation(root));
        }

        @Override
        public void onModelEvent(@NotNull ModelEvent event) {
            final ModelView view = manager.getActiveRepoModel();
            // The head is reloaded after the model is shown, so the header shows the new branch
            // and state.
            if (event.getKind() == ModelEvent.Kind.UPDATED && view != null) {
                showModel(view);
                try {
                    reloadHead();
                } catch (GitException e) {
                    header.setText(e.getMessage());
                }
            }
        }
    }

    /** Asks for the name of a new branch at the selected ref's commit (or HEAD's) and creates and checks it out. */
    private final class AddBranchCommand extends ChangeAction {

        AddBranchCommand() {
            super("Add Branch...");
        }

        @Override
        protected boolean isEnabled() {
            // HEAD is the fallback start, so a repository without one cannot add a branch.
            return getRepo() != null && getRepo().getHead() != null;
        }

        @Override
        protected void perform() {
            final CommentCharProvider repo = Check.notNull(getRepo());
            final ActionContext actionContext = Check.notNull(actions.getContext());
            final List<RefName> selected = getSelectedRefs();
            // The start is the selected ref's commit if exactly one ref is selected and it
            // resolves. Otherwise it is HEAD.
            final ObjectId start = selected.size() == 1 && repo.getRepoRef().commitOf(selected.getFirst()) != null
                                   ? repo.getRepoRef().commitOf(selected.getFirst()) : Check.notNull(repo.getHead());
            final BranchNameValidator names = actionContext.getBranchSelection(true).getNameValidator();
            final TextInputDialog dialog = new TextInputDialog("", "sgAddBranch", com.miratra.norterex.Images.rename(), "Add Branch",
                                                               "Enter the name of the branch to create at " + ObjectIds.shortName(start) + " and check out.",
                                                               settings.getDialogHandler()) {
                @Override
                protected void applyRename(@NotNull String name, @NotNull String initial) throws InvalidTokenException {
                    // Syntax is checked first, then uniqueness. Either failure throws
                    // InvalidTokenException.
                    names.checkSyntax(name);
                    names.checkUnique(name);
                }
            };
            dialog.open(new DialogAction() {
                @Override
                protected void onConfirm() {
                    final CacheStore cache = actionContext.getCacheStore();
                    settings.getCommandQueue().submit(new AddBranchAction(repo, RefName.ofBranch(dialog.getInput()), new CommitRef(start), true,
                                                                          cache.getSettings().getCheckable().isChecked(), false,
                                                                          cache.getCheckoutDefaults().getResultHandler(), settings, cache,
                                                                          settings.getDialogHandler()), new CommandDescription("Add Branch"));
                }
            });
        }
    }

    /** Opens the reflog of HEAD in a window of its own. */
    private final class ReflogCommand extends ChangeAction {

        @NotNull
        private final AppContext context;

        ReflogCommand(@NotNull AppContext context) {
            super("Reflog");
            this.context = context;
        }

        @Override
        protected void perform() {
            // A child of the main shell, so SWT disposes it along with the main window.
            final Shell reflogShell = new Shell(shell, SWT.SHELL_TRIM);
            reflogShell.setText("Reflog - " + getRepositoryName());
            reflogShell.setLayout(new FillLayout());
            final ReflogPanel panel = new ReflogPanel(Check.notNull(actions.getContext()), reflogShell);
            panel.setRefreshAction(manager::refreshAll);
            final ModelView view = manager.getActiveRepoModel();
            if (view != null) {
                panel.setModel(view.getModel(), true);
            }
            // Each open replaces the earlier panel, so only the latest reflog window gets model
            // updates.
            reflog = panel;
            reflogShell.setSize(600, 400);
            reflogShell.open();
        }
    }

    /** The Branch menu's "assign changes" target: the changes selected, of HEAD's commit. */
    private final class WindowTarget implements ActionTarget {

        @Nullable
        @Override
        public CommitSelection getResult() {
            final CommentCharProvider repo = MainWindow.this.getRepo();
            // HEAD is read once here and captured by the entry below.
            final ObjectId head = repo != null ? repo.getHead() : null;
            if (head == null) {
                return null;
            }
            final List<CommitItem> items = new ArrayList<>();
            getSelectedFiles().getEntries().forEach(entry -> items.add(entry::getPath));
            return new CommitSelection(new CommitEntry() {
                @NotNull
                @Override
                public ObjectId getCommitId() {
                    return head;
                }

                @NotNull
                @Override
                public CommentCharProvider getRepository() {
                    return repo;
                }
            }, items);
        }

        @Nullable
        @Override
        public CommentCharProvider getRepo(boolean read) {
            return MainWindow.this.getRepo();
        }

        /** Done: the changes have the focus again. */
        @NotNull
        @Override
        public Handler getHandler() {
            return changes::setFocus;
        }
    }

    /** An item of the Stash menu on the window's repository and, if it needs them, the stashes selected in the refs view. */
    private final class StashMenuAction extends ChangeAction {

        private final boolean onStashes;
        @NotNull
        private final BiConsumer<CommentCharProvider, List<StashEntry>> action;

        StashMenuAction(@NotNull String name, boolean onStashes, @NotNull BiConsumer<CommentCharProvider, List<StashEntry>> action) {
            super(name);
            this.onStashes = onStashes;
            this.action = action;
        }

        @Override
        protected boolean isEnabled() {
            // Disabled while a command is running.
            return getRepo() != null && !settings.isProcessingCommand() && (!onStashes || !getSelectedStashes().isEmpty());
        }

        @Override
        protected void perform() {
            action.accept(Check.notNull(getRepo()), getSelectedStashes());
        }
    }

    private final class CloseAction extends ChangeAction {

        CloseAction() {
            super("Close Window");
        }

        @Override
        protected void perform() {
            // Closing disposes the shell, which runs the dispose listener that removes the model
            // listener.
            shell.close();
        }
    }
}
