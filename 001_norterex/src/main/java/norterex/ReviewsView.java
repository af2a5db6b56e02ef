package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull requests and review comments of a window's repository, below its refs: the distributed reviews stored in the
 * repository (or, where an account hosts a remote, the hosting provider's), routed by the {@link RepositoryDispatcher}.
 * "Pull Requests" lists them with their comments, "Comments" the comments of the commit selected in the log; the
 * view's menu and the log's menu have the actions on them; pull requests are created from the branch the supplier gives.
 */
public final class ReviewsView {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.review");

    @NotNull
    private final AppContext context;
    @NotNull
    private final Path root;
    @NotNull
    private final ReviewRef ref;
    @NotNull
    private final LogGraphView log;
    @NotNull
    private final Supplier<RefName> branch;
    @NotNull
    private final WindowActionEnvironment environment;
    @NotNull
    private final RepositoryDispatcher dispatcher;
    @NotNull
    private final Tree tree;
    @Nullable
    private volatile Filter refs;

    public ReviewsView(@NotNull Composite parent, @NotNull AppContext context, @NotNull Path root, @NotNull LogGraphView log,
                       @NotNull Supplier<RefName> branch) throws GitException {
        this.context = context;
        this.root = root;
        // ReviewRef has only getPath abstract, so a lambda over the root is enough.
        this.ref = () -> root;
        this.log = log;
        this.branch = branch;
        // A file system root has no file name, so the whole path names the window.
        environment = new WindowActionEnvironment(context, root, root.getFileName() != null ? root.getFileName().toString() : root.toString());
        // Each view has its own state store, so loaded reviews are not shared with other views.
        final PullRequestManager reviews = new PullRequestManager(context, new ReviewStateStore(), new HostingConnections(context), environment,
                                                                  new ViewStateCache() {
                                                                  });
        final RepositoryModelManager models = context.getRepositoryManager(root);
        dispatcher = new RepositoryDispatcher(reviews, context, new GitHubService(context, models, environment, context),
                                              new BitbucketServerProvider(context, models, environment, context),
                                              new BitbucketProvider(context, models, environment, context),
                                              new GitLabProvider(context, models, environment, context),
                                              new AzureDevOpsProvider(context, models, environment, context));
        tree = new Tree(parent, SWT.SINGLE);
        final Display display = tree.getDisplay();
        // Changes may be reported off the UI thread. asyncExec runs show later on the UI thread,
        // which is why show checks for disposal.
        final ReviewListener changes = changed -> display.asyncExec(this::show);
        // Both the stored reviews and the routed hosting providers report changes.
        reviews.addChangeListener(changes);
        dispatcher.addChangeListener(changes);
        final MenuBuilder menu = new MenuBuilder("Reviews");
        menu.addContributor(this::fillMenu);
        final Menu treeMenu = new Menu(tree);
        // The menu is rebuilt each time it opens, so its actions follow the current selection.
        treeMenu.addListener(SWT.Show, event -> menu.fill(treeMenu));
        tree.setMenu(treeMenu);
        // Every selection in the log rebuilds the whole view, because "Comments" depends on the
        // selected commit.
        log.getTable().addListener(SWT.Selection, event -> show());
        log.getCommitMenu().addContributor(commitMenu -> {
            final ObjectId commit = getSelectedCommit();
            if (commit != null) {
                dispatcher.createAddCommentAction(ref, () -> commit).forEach(action -> commitMenu.add((ChangeAction) action));
            }
        });
        final ModelEventListener listener = new ModelEventListener() {
            @Override
            public void onRepoSelected(@NotNull ReviewRef active) {
            }

            @Override
            public boolean isRepoVisible(@NotNull ReviewRef visible) {
                return FileLocation.matches(visible, new FileLocation(root));
            }

            @Override
            public void onModelEvent(@NotNull ModelEvent event) {
                // Only UPDATED events reload; the others are ignored.
                if (event.getKind() == ModelEvent.Kind.UPDATED) {
                    reload();
                }
            }
        };
        models.eventDispatcher.addListener(listener);
        // Stops model events from reloading a view whose tree is gone.
        tree.addDisposeListener(event -> models.eventDispatcher.removeListener(listener));
        // The first load; the tree stays empty until it ends.
        reload();
    }

    /** The groups "Pull Requests" and "Comments"; the items' data are the review items and comments. */
    @NotNull
    public Tree getTree() {
        return tree;
    }

    /** Loads the reviews anew in the background; the view shows them once loaded. */
    public void reload() {
        context.getExecutor().execute(() -> {
            try (TrailerContext trailer = new TrailerContext(context.getGitExecutable(), root)) {
                final CommitMessageEditor editor = trailer.getRepoHandle();
                // Written by the background load and read by show on the UI thread, hence
                // volatile. show does nothing until it is set.
                refs = Filter.of(editor.getConfigReader(), false);
                final RepoSelection selection = new RepositoryContext(ref, UrlBuilder.ROOT, null, null, editor.getHeadId(),
                                                                      RepoRef.fromConfig(editor.getConfigReader(), true),
                                                                      new BranchState(new RefItem(RefName.HEAD), null, null), null, List.of(),
                                                                      new RepoQuery() {
                                                                      }, new SortKey() {
                                                                      }, false, editor.getConfigSource(), environment, null, new ResultCache() {
                                                                      });
                // a hosted provider shows what it knew until the reload has loaded
                dispatcher.acceptRef(selection, editor, false, true);
            } catch (RuntimeException e) {
                // Only runtime failures are caught and logged; the view keeps what it showed.
                LOG.warn("Could not load the reviews of " + root, e);
            }
        });
    }

    private void show() {
        // Read once, so one pass of show uses one snapshot.
        final Filter loaded = refs;
        if (tree.isDisposed() || loaded == null) {
            return;
        }
        // Everything is rebuilt, so earlier expansion and selection are lost; the end of show
        // expands all again.
        tree.removeAll();
        final TreeItem pullRequests = group("Pull Requests");
        for (Object item : dispatcher.getReviewItems(ref, Set.of(), loaded, Set.of())) {
            final TreeItem request = add(pullRequests, item);
            if (item instanceof PullRequestItem pullRequest) {
                final String description = pullRequest.getPullRequest().getDescription().getBody();
                // Only the first line of the description is appended, and a blank description adds
                // nothing.
                request.setText(pullRequest + (description.isBlank() ? "" : ": " + LineSplitter.split(description, true).getFirst()));
                for (Object comment : pullRequest.getChildren()) {
                    add(request, comment);
                }
            }
        }
        final TreeItem comments = group("Comments");
        final ObjectId commit = getSelectedCommit();
        if (commit != null) {
            for (Object comment : dispatcher.getRefComments(ref, commit)) {
                if (comment instanceof CommentGroup lines) {
                    // Maps each line comment to its item, so a reply goes below its parent. A
                    // parent must come before its replies; a reply whose parent is not shown yet
                    // lands at the top of "Comments".
                    final Map<StoredLineComment, TreeItem> shown = new HashMap<>();
                    for (Object line : lines.getComments()) {
                        if (!(line instanceof StoredLineComment lineComment)) {
                            // Other comments of the group are shown as threads with their replies.
                            addThread(comments, line);
                            continue;
                        }
                        final TreeItem parent = lineComment.getParent() != null ? shown.get(lineComment.getParent()) : null;
                        final TreeItem item = add(parent != null ? parent : comments, lineComment);
                        // Shown as "version:line comment".
                        item.setText(lineComment.getVersion() + ":" + lineComment.getComment().getLine() + " " + lineComment);
                        shown.put(lineComment, item);
                    }
                } else {
                    add(comments, comment);
                }
            }
        }
        for (TreeItem item : tree.getItems()) {
            expand(item);
        }
    }

    private void fillMenu(@NotNull MenuBuilder menu) {
        // Only a single selected item gives item actions. Group items carry no data, so they give
        // none.
        final Object selected = tree.getSelectionCount() == 1 ? tree.getSelection()[0].getData() : null;
        final RepoSource source = RepoSource.create(ref, RemoteConfig.load(root, context.getGitExecutable().getRepoConfig()));
        final ObjectId commit = getSelectedCommit();
        if (selected instanceof PullRequestItem item) {
            menu.add(action("Drop Pull Request", () -> drop(item.getPullRequest())));
            menu.addSeparator();
        } else if (selected instanceof StoredLineComment comment) {
            dispatcher.toggleComment(source, comment, menu);
            menu.addSeparator();
        } else if (selected instanceof HostedCommentView comment) {
            dispatcher.toggleComment(source, comment, menu);
            menu.addSeparator();
        } else if (selected instanceof NodeItem node && dispatcher.getHandler(ref) instanceof CommentProvider provider) {
            provider.addNodeActions(source, List.of(node), menu, new MenuContext() {
            });
            menu.addSeparator();
        } else if (selected instanceof StoredRefComment comment) {
            menu.add(action("Edit Comment", () -> dispatcher.editComment(ref, comment)));
            menu.add(action("Delete Comment", () -> dispatcher.deleteItem(ref, comment)));
            menu.addSeparator();
        }
        if (commit != null) {
            dispatcher.createAddCommentAction(ref, () -> commit).forEach(action -> menu.add((ChangeAction) action));
            if (dispatcher.addPreviewCreateAction(source, preview(commit, UrlBuilder.ROOT), 1, 0, new MenuBuilder("Line"), false)) {
                menu.add(action("Add Line Comment...", () -> addLineComment(source, commit)));
            }
            menu.addSeparator();
        }
        final RefName from = branch.get();
        // The supplier may give no branch, and then there is no create action.
        if (from != null) {
            menu.add(action("Create Pull Request...", () -> dispatcher.applyDiffChange(source, from, null)));
        }
        menu.add(action("Fetch Reviews", () -> ReviewStorage.run(context, ref, "Fetch Reviews", ReviewStorage::fetch)));
    }

    /** Asks for the file and line, and adds the comment there as a preview of the file would. */
    private void addLineComment(@NotNull RepoSource source, @NotNull ObjectId commit) {
        final LineCommentDialog dialog = new LineCommentDialog(context.getDialogHandler());
        // 0 is taken as confirmation; anything else cancels.
        if (dialog.open() != 0) {
            return;
        }
        final MenuBuilder lineMenu = new MenuBuilder("Line");
        // Builds the provider's line menu and fires its first item as if it were chosen. That item
        // is taken to be the add action. The menu is disposed right after.
        if (dispatcher.addPreviewCreateAction(source, preview(commit, dialog.getFile()), dialog.getLine(), 0, lineMenu, false)) {
            final Menu menu = new Menu(tree);
            lineMenu.fill(menu);
            menu.getItem(0).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            menu.dispose();
        }
    }

    /** The file of the commit, as a preview of it shows it. */
    @NotNull
    private PreviewInput preview(@NotNull ObjectId commit, @NotNull UrlBuilder file) {
        // The given file at the given commit, in this view's repository.
        return new PreviewInput() {
            @Override
            @NotNull
            public ReviewRef getReviewRef() {
                return ref;
            }

            @Override
            public PreviewCommit getCommitInfo() {
                return () -> commit;
            }

            @Override
            @NotNull
            public UrlBuilder getVersion() {
                return file;
            }
        };
    }

    /** Removes the pull request and the comments on it. */
    private void drop(@NotNull PullRequest pullRequest) {
        // The pull request first, then each of its comments, so one background run deletes them
        // all.
        final List<ReviewObjectId> ids = new ArrayList<>(List.of(pullRequest.getId()));
        pullRequest.getComments().forEach(comment -> ids.add(comment.getId()));
        ReviewStorage.run(context, ref, "Drop Pull Request", trailer -> ReviewStorage.delete(trailer, ids));
    }

    @Nullable
    private ObjectId getSelectedCommit() {
        final List<ObjectId> selected = log.getSelectedCommits();
        // Exactly one selected commit counts. None or several give null, and with that no comments
        // and no comment actions.
        return selected.size() == 1 ? selected.getFirst() : null;
    }

    @NotNull
    private TreeItem group(@NotNull String name) {
        final TreeItem item = new TreeItem(tree, SWT.NONE);
        item.setText(name);
        return item;
    }

    @NotNull
    private static TreeItem add(@NotNull TreeItem parent, @NotNull Object data) {
        final TreeItem item = new TreeItem(parent, SWT.NONE);
        item.setText(data.toString());
        // The data is the review item itself; fillMenu reads it back to choose the actions.
        item.setData(data);
        return item;
    }

    /** A hosting provider's line comment, with its replies below it. */
    private static void addThread(@NotNull TreeItem parent, @NotNull Object comment) {
        final TreeItem item = add(parent, comment);
        if (comment instanceof CommentNode node) {
            // Recurses, so replies to replies nest deeper.
            node.getChildren().forEach(reply -> addThread(item, reply));
        }
    }

    /**
     * Expands every level, not just the groups.
     */
    private static void expand(@NotNull TreeItem item) {
        item.setExpanded(true);
        for (TreeItem child : item.getItems()) {
            expand(child);
        }
    }

    @NotNull
    private static ChangeAction action(@NotNull String name, @NotNull Runnable perform) {
        return new ChangeAction(name) {
            @Override
            protected void perform() {
                perform.run();
            }
        };
    }
}
