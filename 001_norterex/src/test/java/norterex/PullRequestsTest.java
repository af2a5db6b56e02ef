package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.GitLabStub;

/** The distributed reviews in the main window: pull requests and comments stored in the repository. */
class PullRequestsTest {

    @TempDir
    Path dir;
    private final Display display = Display.getDefault();
    /** What the test does in a dialog, by dialog id; other dialogs are cancelled unopened. */
    private final Map<String, Runnable> steps = new HashMap<>();
    /**
     * A dialog with no step gets -1, meaning cancelled. A step is queued with asyncExec before
     * ask() opens the dialog, so it runs once the dialog's loop turns. Remove makes each step
     * one-shot, so a second dialog with the same id needs its own answer.
     */
    private final DialogResultHandler handler = (id, answers, ask) -> {
        final Runnable step = steps.remove(id);
        if (step == null) {
            return -1;
        }
        display.asyncExec(step);
        return ask.getAsInt();
    };
    private AppContext context;
    private GitRepo repo;
    private GitLabStub gitLab;

    @BeforeEach
    void openRepository() throws Exception {
        // Settings go to the temp folder, so no test reads or writes real settings.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        Hook.start();
        context = LogGraphTest.licensed(new AppContext(handler));
        repo = new GitRepo(dir.resolve("repo"));
        repo.write("a.txt", "one\ntwo\n");
        repo.commit("first");
        // Topic is one commit ahead of main, and main is checked out again, so "topic" gives a
        // pull request onto main.
        repo.git("checkout", "-q", "-b", "topic");
        repo.write("a.txt", "one\ntwo\nthree\n");
        repo.commit("topic work");
        repo.git("checkout", "-q", "main");
    }

    @AfterEach
    void close() {
        // Leftover windows and dialogs are disposed, so the next test on the shared Display starts
        // with none.
        Arrays.stream(display.getShells()).forEach(Shell::dispose);
        context.close();
        Hook.stop();
        // Only the GitLab tests start the server; the others leave it null.
        if (gitLab != null) {
            gitLab.stop();
        }
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
    }

    @Test
    void pullRequestFromSelectedBranchIsListed() throws Exception {
        final MainWindow window = open(repo.dir);
        select(MainWindow.findTree(window.getRefs().getControl()), "topic");
        createPullRequest(window, "Please merge");
        assertEquals(List.of("topic \u2192 main: Please merge"), children(window, "Pull Requests"));
        // The pull request is stored as one ref under refs/reviews/.
        assertEquals(1, repo.git("for-each-ref", "refs/reviews/").lines().count());
    }

    @Test
    void commitAndLineCommentsAreShownEditedAndDeleted() throws Exception {
        final MainWindow window = open(repo.dir);
        selectCommit(window, "first");
        // The answer is registered before the menu item runs, because the handler looks it up when
        // the dialog opens.
        answer("sgReviewAddComment", "Add Comment", shell -> type(shell, "Looks good"), "OK");
        runLogMenuItem(window, "Add Review Comment");
        await(window, "Comments", List.of("Tester: Looks good"));

        // A line comment takes two dialogs in this order: file and line first, then the text. The
        // spinner value 2 shows up as "a.txt:2".
        answer("sgReviewLineComment", "Add Line Comment", shell -> {
            type(shell, "a.txt");
            HostingProvidersTest.find(shell, Spinner.class).getFirst().setSelection(2);
        }, "OK");
        answer("sgReviewAddComment", "Add Comment", shell -> type(shell, "Why two?"), "OK");
        runMenuItem(window, null, "Add Line Comment...");
        await(window, "Comments", List.of("Tester: Looks good", "a.txt:2 Tester: Why two?"));

        // Each edit needs its own answer, as a used step is removed.
        answer("sgReviewEditComment", "Edit Comment", shell -> type(shell, "Looks fine"), "OK");
        runMenuItem(window, "Tester: Looks good", "Edit Comment");
        answer("sgReviewEditComment", "Edit Comment", shell -> type(shell, "Why 2?"), "OK");
        runMenuItem(window, "a.txt:2 Tester: Why two?", "Edit Comment");
        await(window, "Comments", List.of("Tester: Looks fine", "a.txt:2 Tester: Why 2?"));

        answer("sgReviewDeleteComment", "Delete Comment", shell -> { }, Strings.deleteCaption());
        runMenuItem(window, "a.txt:2 Tester: Why 2?", "Delete Comment");
        answer("sgReviewDeleteComment", "Delete Comment", shell -> { }, Strings.deleteCaption());
        runMenuItem(window, "Tester: Looks fine", "Delete Comment");
        await(window, "Comments", List.of());
        // Deleting the last comment leaves no review refs at all.
        assertEquals("", repo.git("for-each-ref", "refs/reviews/"));
    }

    @Test
    void replyIsShownBelowTheLineComment() throws Exception {
        final MainWindow window = open(repo.dir);
        selectCommit(window, "first");
        answer("sgReviewLineComment", "Add Line Comment", shell -> type(shell, "a.txt"), "OK");
        answer("sgReviewAddComment", "Add Comment", shell -> type(shell, "Why?"), "OK");
        runMenuItem(window, null, "Add Line Comment...");
        await(window, "Comments", List.of("a.txt:1 Tester: Why?"));

        answer("sgReviewAddComment", "Add Comment", shell -> type(shell, "Because."), "OK");
        runMenuItem(window, "a.txt:1 Tester: Why?", "Reply");
        // The reply adds no top-level item; it appears as a child of the thread.
        await(window, "Comments", List.of("a.txt:1 Tester: Why?"));
        final TreeItem thread = Arrays.stream(group(window, "Comments").getItems()).findFirst().orElseThrow();
        // The tree may be rebuilt and the thread item disposed, so the wait ends then too, and the
        // check reads the items afresh.
        LogGraphTest.await(() -> thread.isDisposed() || thread.getItemCount() == 1);
        assertEquals("a.txt:1 Tester: Because.", group(window, "Comments").getItems()[0].getItems()[0].getText());
    }

    @Test
    void droppedPullRequestIsGoneWithItsStoredObjects() throws Exception {
        final MainWindow window = open(repo.dir);
        select(MainWindow.findTree(window.getRefs().getControl()), "topic");
        createPullRequest(window, "Please merge");
        runMenuItem(window, "topic \u2192 main: Please merge", "Drop Pull Request");
        await(window, "Pull Requests", List.of());
        assertEquals("", repo.git("for-each-ref", "refs/reviews/"));
    }

    @Test
    void cloneFetchesTheStoredReviews() throws Exception {
        final MainWindow origin = open(repo.dir);
        select(MainWindow.findTree(origin.getRefs().getControl()), "topic");
        createPullRequest(origin, "Please merge");
        origin.getShell().close();

        final GitRepo clone = new GitRepo(dir.resolve("clone"));
        clone.git("remote", "add", "origin", repo.dir.toString());
        // A plain fetch brings only branches. The reviews appear only after Fetch Reviews.
        clone.git("fetch", "-q", "origin");
        clone.git("checkout", "-q", "-b", "main", "origin/main");
        final MainWindow window = open(clone.dir);
        runMenuItem(window, null, "Fetch Reviews");
        await(window, "Pull Requests", List.of("topic \u2192 main: Please merge"));
    }

    @Test
    void theMergeRequestsOfTheGitLabProjectAreListed() throws Exception {
        final MainWindow window = openWithMergeRequest();
        await(window, "Pull Requests", List.of("!1 Topic work (topic \u2192 main)"));
    }

    @Test
    void gitLabCommentsAreAddedOnTheMergeRequestAndOnALine() throws Exception {
        final MainWindow window = openWithMergeRequest();
        answer("sgReviewAddComment", "Add Comment", shell -> type(shell, "Nice"), "OK");
        runLogMenuItem(window, "Add GitLab Comment");
        // Waiting for the first note makes the line comment's note count start from 1.
        LogGraphTest.await(() -> gitLab.getNotes("acme/site", 1).size() == 1);
        addGitLabLineComment(window, "Third?");
        // A line comment is stored on the merge request with its file and line in front of the
        // text.
        assertEquals(List.of("Nice", "a.txt:3 Third?"), gitLab.getNotes("acme/site", 1));
        await(window, "Comments", List.of("Stub User: Nice", "a.txt:3 Stub User: Third?"));
    }

    @Test
    void aGitLabThreadIsEditedAnsweredAndResolved() throws Exception {
        final MainWindow window = openWithMergeRequest();
        addGitLabLineComment(window, "Third?");
        await(window, "Comments", List.of("a.txt:3 Stub User: Third?"));
        answer("sgHostedEditComment", "Edit GitLab Comment", shell -> type(shell, "Line three?"), "OK");
        runMenuItem(window, "a.txt:3 Stub User: Third?", "Edit Comment");
        await(window, "Comments", List.of("a.txt:3 Stub User: Line three?"));
        answer("sgHostedReplyComment", "Reply Comment", shell -> type(shell, "Yes"), "OK");
        runMenuItem(window, "a.txt:3 Stub User: Line three?", "Reply Comment");
        LogGraphTest.await(() -> gitLab.getNotes("acme/site", 1).size() == 2);
        runMenuItem(window, "a.txt:3 Stub User: Line three?", "Delete Comment");
        // Deleting a GitLab thread resolves it instead of removing it: the first note gains a
        // "resolved" prefix and the reply stays, indented.
        LogGraphTest.await(() -> gitLab.getNotes("acme/site", 1).getFirst().startsWith("resolved"));
        assertEquals(List.of("resolved a.txt:3 Line three?", "  a.txt:3 Yes"), gitLab.getNotes("acme/site", 1));
        await(window, "Comments", List.of("a.txt:3 Stub User: Line three? (resolved)"));
    }

    @Test
    void theGitLabCommitLinkIsTheCommitsPageOfTheProject() throws Exception {
        gitLab = GitLabStub.start(0, HostingProvidersTest.GITLAB_TOKEN);
        repo.git("remote", "add", "origin", gitLab.getUrl() + "/acme/site.git");
        HostingProvidersTest.addGitLabAccount(context, gitLab);
        final ReviewRef ref = () -> repo.dir;
        final CacheRequest resolved = new PathResolver(context).resolve(RepoSource.create(ref, new PathResolver(context).getRemoteConfig(ref)));
        // The first part of the pair is the service type, the second the sites it matched.
        assertEquals(ServiceType.gitlab, resolved.first);
        final String head = repo.git("rev-parse", "HEAD");
        final RepoMatch match = (RepoMatch) ((SiteIndex) resolved.second).getSites().getFirst();
        final RepoLink link = new RepoLink() {
            @Override
            public RepositoryId getRepository() {
                return match.getRepoId();
            }

            @Override
            public Object getInfo() {
                return ((SiteMatch) match.getSites().getFirst()).site;
            }
        };
        // The commit link is the project URL, then "/-/commit/", then the full commit id.
        assertEquals(gitLab.getUrl() + "/acme/site/-/commit/" + head, GitLabProvider.getCommitUrl2(link, new ObjectId(head)).toUrlString(false));
    }

    @Test
    void aLineCommentIsOnTheLineOfBothVersionsUnlessTheCommitAddedIt() throws Exception {
        repo.write("b.txt", "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n");
        repo.commit("b");
        repo.write("b.txt", "0\n1\n2\n3\n4\n5\n6\n7\n8\n10\n11\n");
        repo.commit("change b");
        final List<String> lines = new ArrayList<>();
        try (TrailerContext trailer = repo.context()) {
            // Each call covers a single line, with the same first and last line.
            for (int line : new int[]{1, 2, 5, 9, 10, 11}) {
                new LineCallbackBase() {
                    @Override
                    public boolean onLine(Integer lineNumber, int old, int ne, Side side) {
                        return lines.add(ne + ":" + (side == Side.right ? "-" : old));
                    }
                }.processLines(new ObjectId(repo.git("rev-parse", "HEAD")), UrlBuilder.parse("b.txt"), line, line, trailer);
            }
        }
        assertEquals(List.of("1:-", "2:1", "5:4", "9:8", "10:10", "11:-"), lines);
    }

    /** Opens the window on the repository whose origin is a project of a GitLab account, with a merge request of "topic" fetched. */
    private MainWindow openWithMergeRequest() throws Exception {
        gitLab = GitLabStub.start(0, HostingProvidersTest.GITLAB_TOKEN);
        gitLab.addProject("acme/site");
        final String head = repo.git("rev-parse", "topic");
        gitLab.addMergeRequest("acme/site", "Topic work", "topic", "main", head);
        repo.git("remote", "add", "origin", gitLab.getUrl() + "/acme/site.git");
        // Branch pr/1 points at topic's head, the commit of the merge request.
        repo.git("branch", "pr/1", head);
        HostingProvidersTest.addGitLabAccount(context, gitLab);
        final MainWindow window = open(repo.dir);
        // The merge request must be listed before its commit is selected.
        LogGraphTest.await(() -> children(window, "Pull Requests").size() == 1);
        selectCommit(window, "topic work");
        return window;
    }

    private void addGitLabLineComment(MainWindow window, String text) throws Exception {
        // The count is taken first, so the wait below ends only on the new note.
        final int notes = gitLab.getNotes("acme/site", 1).size();
        answer("sgReviewLineComment", "Add Line Comment", shell -> {
            type(shell, "a.txt");
            HostingProvidersTest.find(shell, Spinner.class).getFirst().setSelection(3);
        }, "OK");
        answer("sgReviewAddComment", "Add Comment", shell -> type(shell, text), "OK");
        runMenuItem(window, null, "Add Line Comment...");
        LogGraphTest.await(() -> gitLab.getNotes("acme/site", 1).size() > notes);
    }

    private MainWindow open(Path repository) throws Exception {
        final MainWindow window = new MainWindow(context, display, repository);
        window.open();
        // A window counts as open once the log has rows and the reviews tree has its Pull Requests
        // group.
        LogGraphTest.await(() -> window.getLog().getRows().size() > 0 && group(window, "Pull Requests") != null);
        return window;
    }

    private void createPullRequest(MainWindow window, String description) throws Exception {
        answer("sgReviewCreatePullRequest", "Create Pull Request", shell -> type(shell, description), "Create");
        runMenuItem(window, null, "Create Pull Request...");
        LogGraphTest.await(() -> children(window, "Pull Requests").size() == 1);
    }

    /** The dialog's step: fills the dialog's shell (by its title), then presses the button. */
    private void answer(String id, String title, java.util.function.Consumer<Shell> fill, String button) {
        steps.put(id, () -> {
            // The dialog is found by a visible shell with the given title, so the title passed in
            // has to match exactly.
            final Shell shell = Arrays.stream(display.getShells()).filter(candidate -> candidate.isVisible() && candidate.getText().equals(title))
                                      .findFirst().orElseThrow();
            fill.accept(shell);
            HostingProvidersTest.click(shell, button);
        });
    }

    /** Types into the dialog's last empty text field (the first text field once all are filled). */
    static void type(Shell shell, String text) {
        final List<Text> fields = HostingProvidersTest.find(shell, Text.class);
        // The first empty field is filled, else the last one. Two calls on one dialog therefore
        // fill two fields in order.
        fields.stream().filter(field -> field.getText().isEmpty()).findFirst().orElse(fields.getLast()).setText(text);
    }

    static void select(Tree tree, String name) throws InterruptedException {
        // The refs tree fills asynchronously. Only items directly below the top-level groups are
        // matched.
        LogGraphTest.await(() -> find(tree.getItems(), name) != null);
        for (TreeItem group : tree.getItems()) {
            for (TreeItem item : group.getItems()) {
                if (item.getText().equals(name)) {
                    tree.setSelection(item);
                    return;
                }
            }
        }
        throw new AssertionError(name + " not in the tree");
    }

    static void selectCommit(MainWindow window, String message) {
        final Table table = window.getLog().getTable();
        for (TableItem item : table.getItems()) {
            // Only rows carrying a GraphRow count. The Selection event is sent by hand, since
            // SWT's setSelection sends none.
            if (item.getData() instanceof GraphRow row && row.getMessage().equals(message)) {
                table.setSelection(item);
                table.notifyListeners(SWT.Selection, null);
                return;
            }
        }
        throw new AssertionError(message + " not in the log");
    }

    /** Selects the item of the reviews view (nothing for null) and runs the item of its menu. */
    static void runMenuItem(MainWindow window, String selected, String text) throws InterruptedException {
        final Tree tree = window.getReviews().getTree();
        if (selected == null) {
            // With nothing selected, the menu offers its general items such as create or add.
            tree.deselectAll();
        } else {
            LogGraphTest.await(() -> find(tree.getItems(), selected) != null);
            tree.setSelection(find(tree.getItems(), selected));
        }
        run(tree.getMenu(), text);
    }

    static void runLogMenuItem(MainWindow window, String text) {
        final Menu menu = new Menu(window.getShell());
        window.getLog().getCommitMenu().fill(menu);
        run(menu, text);
    }

    static void run(Menu menu, String text) {
        // The Show event comes first, so the menu's listeners build and enable the items before
        // one is searched.
        menu.notifyListeners(SWT.Show, null);
        Arrays.stream(menu.getItems()).filter(item -> item.getText().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not in the menu"))
              .notifyListeners(SWT.Selection, null);
    }

    /**
     * Depth-first search; the first item with that text wins, at any depth.
     */
    static TreeItem find(TreeItem[] items, String text) {
        for (TreeItem item : items) {
            if (item.getText().equals(text)) {
                return item;
            }
            final TreeItem found = find(item.getItems(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TreeItem group(MainWindow window, String name) {
        return Arrays.stream(window.getReviews().getTree().getItems()).filter(item -> item.getText().equals(name)).findFirst().orElse(null);
    }

    static List<String> children(MainWindow window, String name) {
        final TreeItem group = group(window, name);
        final List<String> texts = new ArrayList<>();
        // A missing group gives an empty list instead of a failure, so waiting for an empty group
        // works.
        for (TreeItem item : group != null ? group.getItems() : new TreeItem[0]) {
            texts.add(item.getText());
        }
        return texts;
    }

    static void await(MainWindow window, String group, List<String> texts) throws InterruptedException {
        try {
            LogGraphTest.await(() -> children(window, group).equals(texts));
        } catch (AssertionError e) {
            // The message shows what the tree held when the wait gave up.
            throw new AssertionError("Expected " + texts + " in " + group + ", shown " + children(window, group));
        }
    }
}
