package norterex;

import static norterex.LogGraphTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The commit jobs of the main window on throw-away repositories: the commit panel (message, Commit and its confirmations)
 * and the log's commit menu (edit message or author, copy message).
 */
class CommitPanelTest {

    @TempDir
    Path dir;
    final Display display = Display.getDefault();
    /** The ids of the dialogs asked. */
    final List<String> asked = new CopyOnWriteArrayList<>();
    /** The answer to each dialog by id (else cancelled); a step is run in the opened dialog, which it closes. */
    final Map<String, Integer> answers = new HashMap<>();
    final Map<String, Runnable> steps = new HashMap<>();
    AppContext context;

    @BeforeEach
    void start() {
        // Settings are kept under the temp dir so preferences never touch the user's own.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        Hook.start();
        context = new AppContext((id, choices, ask) -> {
            asked.add(id);
            final Runnable step = steps.get(id);
            if (step != null) {
                // The step is queued before ask opens the dialog, so it runs once the dialog is
                // open and closes it.
                display.asyncExec(step);
                return ask.getAsInt();
            }
            return answers.getOrDefault(id, -1);
        });
    }

    @AfterEach
    void stop() {
        // Cleared so that empty commits are not allowed in later tests.
        System.clearProperty("commit.allowToCreateEmpty");
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
        context.close();
        Hook.stop();
    }

    @Test
    void commitsTheTwoStagedFilesWithTheMessage() throws Exception {
        final GitRepo repo = repository();
        repo.write("a.txt", "a\n");
        repo.write("b.txt", "b\n");
        repo.write("c.txt", "not staged\n");
        repo.git("add", "a.txt", "b.txt");

        final MainWindow window = open(repo);
        // The count is 3: two staged files plus the untracked c.txt.
        await(() -> window.getChanges().getItemCount() == 3);
        commit(window, "Add a and b");

        // The commit runs in the background; its message is awaited before the full log is
        // checked.
        await(() -> log(repo).startsWith("Add a and b"));
        assertEquals("Add a and b\nfirst", log(repo));
        assertEquals("A\ta.txt\nA\tb.txt", repo.git("show", "--name-status", "--format=", "HEAD"));
        assertEquals("?? c.txt", repo.git("status", "--porcelain"));
        assertEquals(List.of(), asked);
        window.getShell().close();
    }

    @Test
    void anEmptyCommitIsMadeOnlyWhereThePreferenceAllowsItAndTheUserConfirms() throws Exception {
        final GitRepo repo = repository();
        final MainWindow refusing = open(repo);
        message(refusing).setText("Nothing changed");
        // The panel is visible, so the disabled button is a refusal and not the effect of a hidden
        // panel.
        await(() -> !commitButton(refusing).getEnabled() && refusing.getCommitPanel().getControl().isVisible());
        refusing.getShell().close();

        System.setProperty("commit.allowToCreateEmpty", "true");
        answers.put("sgCommitNoFilesFoundAllowEmpty", 0);
        final MainWindow window = open(repo);
        commit(window, "Nothing changed");
        await(() -> log(repo).startsWith("Nothing changed"));
        assertEquals(List.of("sgCommitNoFilesFoundAllowEmpty"), asked);
        // An empty commit names no files.
        assertEquals("", repo.git("show", "--name-only", "--format=", "HEAD"));
        window.getShell().close();
    }

    @Test
    void aCommitToADetachedHeadIsMadeOnceConfirmed() throws Exception {
        final GitRepo repo = repository();
        repo.git("checkout", "-q", "--detach");
        repo.write("a.txt", "a\n");
        repo.git("add", "a.txt");

        final MainWindow window = open(repo);
        answers.put("sgCommitToDetachedHead", 0);
        await(() -> window.getChanges().getItemCount() == 1);
        commit(window, "On a detached HEAD");
        await(() -> log(repo).startsWith("On a detached HEAD"));
        assertEquals(List.of("sgCommitToDetachedHead"), asked);
        // main still points at "first": the commit went only to the detached HEAD.
        assertEquals("first", repo.git("log", "-1", "--format=%s", "main"));
        window.getShell().close();
    }

    @Test
    void aCommitToTheGitFlowMasterBranchIsRefusedUnlessConfirmed() throws Exception {
        final GitRepo repo = repository();
        repo.git("config", "gitflow.branch.master", "main");
        repo.git("config", "gitflow.branch.develop", "develop");
        for (String prefix : List.of("feature", "release", "hotfix", "support")) {
            repo.git("config", "gitflow.prefix." + prefix, prefix + "/");
        }
        repo.git("config", "gitflow.prefix.versiontag", "v");
        repo.write("a.txt", "a\n");
        repo.git("add", "a.txt");

        final MainWindow window = open(repo);
        await(() -> window.getChanges().getItemCount() == 1);
        commit(window, "Directly on main");
        // The first attempt only asks; with no answer it is cancelled and nothing is committed.
        await(() -> asked.contains("sgCommitDirectlyTo"));
        assertEquals("first", log(repo));

        answers.put("sgCommitDirectlyTo", 0);
        // The second press, now answered 0, commits to main.
        commitButton(window).notifyListeners(SWT.Selection, null);
        await(() -> log(repo).startsWith("Directly on main"));
        window.getShell().close();
    }

    @Test
    void theFirstCommitOfANewRepositoryFollowsTheInitialCommit() throws Exception {
        // A repository without commits, so the first commit's parent is an empty "initial commit".
        final GitRepo repo = new GitRepo(dir.resolve("new"));
        repo.write("a.txt", "a\n");
        repo.git("add", "a.txt");

        final MainWindow window = open(repo);
        await(() -> window.getChanges().getItemCount() == 1);
        commit(window, "Add a");
        await(() -> log(repo).startsWith("Add a"));
        assertEquals("Add a\ninitial commit", log(repo));
        assertEquals("", repo.git("show", "--name-only", "--format=", "HEAD~1"));
        window.getShell().close();
    }

    @Test
    void aMessageLeftPendingInTheRepositoryIsOfferedOnce() throws Exception {
        final GitRepo repo = repository();
        final Path pending = repo.dir.resolve(".git").resolve("NORTEREX_PENDING_MESSAGE");
        Files.writeString(pending, "Left over\n\nfrom a hook");

        final MainWindow window = open(repo);
        await(() -> message(window).getText().equals("Left over\n\nfrom a hook"));
        // The pending message is offered once and its file is then deleted.
        assertFalse(Files.exists(pending));
        window.getShell().close();
    }

    @Test
    void commitAndPushPushesTheCommitToTheBranchsUpstream() throws Exception {
        final GitRepo repo = repository();
        final Path origin = dir.resolve("origin.git");
        repo.git("init", "-q", "--bare", origin.toString());
        repo.git("remote", "add", "origin", origin.toString());
        // -u gives main an upstream, which the Push option needs before it is enabled.
        repo.git("push", "-q", "-u", "origin", "main");
        repo.write("a.txt", "a\n");
        repo.git("add", "a.txt");

        final MainWindow window = open(repo);
        final Button push = find(window.getCommitPlace(), Button.class, button -> button.getText().equals("Push"));
        await(push::getEnabled);
        push.setSelection(true);
        push.notifyListeners(SWT.Selection, null);
        commit(window, "Pushed");
        // git() returns the error text instead of throwing, so await keeps polling until the bare
        // origin has the commit.
        await(() -> git(repo, "--git-dir=" + origin, "log", "-1", "--format=%s", "main").equals("Pushed"));
        window.getShell().close();
    }

    @Test
    void theMessageOfTheLastCommitIsAmendedInTheCommitDialog() throws Exception {
        final GitRepo repo = history();
        final MainWindow window = open(repo);
        // The newest commit is edited through sgCommitDialog; older ones use sgEditCommitMessage.
        steps.put("sgCommitDialog", () -> answerDialog(window, "third, amended", null));
        runFromCommitMenu(window, "third", "Edit Message");
        await(() -> log(repo).startsWith("third, amended"));
        assertEquals("third, amended\nsecond\nfirst", log(repo));
        assertEquals("c.txt", repo.git("show", "--name-only", "--format=", "HEAD"));
        window.getShell().close();
    }

    @Test
    void theMessageOfAnOlderCommitIsEditedKeepingTheLaterCommitsAndFiles() throws Exception {
        final GitRepo repo = history();
        final MainWindow window = open(repo);
        steps.put("sgEditCommitMessage", () -> answerDialog(window, "second, reworded", null));
        runFromCommitMenu(window, "second", "Edit Message");
        await(() -> log(repo).equals("third\nsecond, reworded\nfirst"));
        assertEquals("b.txt", repo.git("show", "--name-only", "--format=", "HEAD~1"));
        // Rewording an older commit leaves the working tree clean.
        assertEquals("", repo.git("status", "--porcelain"));
        window.getShell().close();
    }

    @Test
    void aCommitOutsideTheFirstParentLineOfHeadIsNotRewritten() throws Exception {
        final GitRepo repo = history();
        // "on side" branches off HEAD~1, so it is not on main's first-parent line, and the edit
        // must fail with the "error" dialog.
        repo.git("checkout", "-q", "-b", "side", "HEAD~1");
        repo.write("d.txt", "d\n");
        repo.commit("on side");
        repo.git("checkout", "-q", "main");
        final MainWindow window = open(repo);
        steps.put("sgEditCommitMessage", () -> answerDialog(window, "on side, reworded", null));
        runFromCommitMenu(window, "on side", "Edit Message");
        await(() -> asked.contains("error"));
        assertEquals("on side", git(repo, "log", "-1", "--format=%s", "side"));
        assertEquals("third\nsecond\nfirst", log(repo));
        window.getShell().close();
    }

    @Test
    void modifyingTheCommitsFromASelectedOneStopsAtItToAmendIt() throws Exception {
        final GitRepo repo = history();
        final String second = repo.git("rev-parse", "HEAD~1");
        final MainWindow window = open(repo);
        answers.put("sgHistoryModifyConfirm", 0);
        runFromCommitMenu(window, "second", "Modify Commits from Here");
        // The rebase stops at "second", so HEAD equals its id.
        await(() -> Files.exists(repo.dir.resolve(".git/rebase-merge/norterex-edit-all")));
        assertEquals(second, repo.git("rev-parse", "HEAD"));
        assertEquals(List.of("sgHistoryModifyConfirm"), asked);
        window.getShell().close();
    }

    @Test
    void theAuthorOfACommitIsEdited() throws Exception {
        final GitRepo repo = history();
        final MainWindow window = open(repo);
        final String before = git(repo, "log", "--format=%H %an");
        final List<String> shown = new ArrayList<>();
        // The first step clears the name, records the hint and the disabled OK, then cancels. The
        // unchanged hashes below show nothing was rewritten.
        steps.put("sgEditAuthor", () -> {
            final Shell dialog = Arrays.stream(display.getShells()).filter(shell -> shell != window.getShell() && shell.isVisible()).findFirst().orElseThrow();
            find(dialog, Text.class, Text::getEditable).setText("");
            shown.add(find(dialog, org.eclipse.swt.widgets.Label.class, label -> label.getText().startsWith("Enter")).getText());
            shown.add(String.valueOf(find(dialog, Button.class, button -> button.getText().equals("OK")).getEnabled()));
            find(dialog, Button.class, button -> button.getText().equals(Strings.getCancel())).notifyListeners(SWT.Selection, null);
        });
        runFromCommitMenu(window, "second", "Edit Author");
        await(() -> shown.size() == 2);
        assertEquals(List.of("Enter the author's name.", "false"), shown);
        assertEquals(before, git(repo, "log", "--format=%H %an"));

        // Only the author of "second" changes; the other commits keep Tester.
        steps.put("sgEditAuthor", () -> answerDialog(window, "Alice", "alice@example.com"));
        runFromCommitMenu(window, "second", "Edit Author");
        await(() -> git(repo, "log", "--format=%an <%ae> %s").equals("Tester <tester@example.com> third\nAlice <alice@example.com> second\n"
                                                                      + "Tester <tester@example.com> first"));
        window.getShell().close();
    }

    @Test
    void theLineUnderTheMessageNamesWhatACommitWouldTakeNow() throws Exception {
        final GitRepo repo = repository();
        final MainWindow window = open(repo);
        BranchesTest.until(() -> info(window).equals("Nothing to commit"));
        repo.write("a.txt", "a\n");
        repo.write("b.txt", "b\n");
        repo.write("c.txt", "c\n");
        await(() -> window.getChanges().getItemCount() == 3);
        assertEquals("Commits 3 changed files", info(window));
        // Row 1 is b.txt; selecting it narrows the commit to that file.
        window.getChanges().setSelection(1);
        window.getChanges().notifyListeners(SWT.Selection, null);
        assertEquals("Commits b.txt", info(window));
        repo.git("add", "-A");
        repo.commit("abc");
        await(() -> window.getChanges().getItemCount() == 0);
        assertEquals("Nothing to commit", info(window));
        window.getShell().close();
    }

    static String info(MainWindow window) {
        return find(window.getCommitPlace(), org.eclipse.swt.widgets.Label.class,
                    label -> label.getText().startsWith("Commits ") || label.getText().equals("Nothing to commit")).getText();
    }

    @Test
    void theMessageOfACommitIsCopiedIntoTheCommitPanel() throws Exception {
        final GitRepo repo = history();
        final MainWindow window = open(repo);
        runFromCommitMenu(window, "second", "Copy Message");
        await(() -> message(window).getText().equals("second"));
        window.getShell().close();
    }

    @Test
    void aCommitLookedUpByItsAbbreviatedIdIsSelectedInTheLog() throws Exception {
        final GitRepo repo = history();
        final MainWindow window = open(repo);
        // The log lists newest first, so "first" is row 2.
        final String first = repo.git("rev-parse", "--short=7", "HEAD~2");
        steps.put("sgGoToCommit", () -> answerDialog(window, first, null));
        runFromCommitMenu(window, "third", "Go to Commit...");
        await(() -> window.getLog().getTable().getSelectionIndex() == 2);
        assertEquals(List.of("sgGoToCommit"), asked);
        window.getShell().close();
    }

    /** Commits "first" (README), "second" (b.txt) and "third" (c.txt). */
    GitRepo history() throws Exception {
        final GitRepo repo = repository();
        repo.write("b.txt", "b\n");
        repo.commit("second");
        repo.write("c.txt", "c\n");
        repo.commit("third");
        return repo;
    }

    /** Selects the commit's row in the log and runs the item of its commit menu. */
    static void runFromCommitMenu(MainWindow window, String subject, String item) throws Exception {
        final LogGraphView log = window.getLog();
        await(() -> log.getRows().stream().anyMatch(row -> row.getMessage().equals(subject)));
        // Each try selects the row again and refills a fresh menu, disposing the old items,
        // because the rows and the items' enabled state may lag behind.
        final Menu menu = new Menu(window.getShell(), SWT.POP_UP);
        final MenuItem[] found = new MenuItem[1];
        await(() -> {
            log.getTable().setSelection(log.getRows().stream().map(GraphRow::getMessage).toList().indexOf(subject));
            Arrays.stream(menu.getItems()).forEach(MenuItem::dispose);
            log.getCommitMenu().fill(menu);
            found[0] = Arrays.stream(menu.getItems()).filter(menuItem -> menuItem.getText().equals(item)).findFirst().orElseThrow();
            return found[0].getEnabled();
        });
        found[0].notifyListeners(SWT.Selection, null);
    }

    /** In the dialog opened over the window: enters the texts into its first fields and presses OK. */
    void answerDialog(MainWindow window, String first, String second) {
        final Shell dialog = Arrays.stream(display.getShells()).filter(shell -> shell != window.getShell() && shell.isVisible()).findFirst().orElseThrow();
        final List<Text> fields = new ArrayList<>();
        // Editable fields are taken in tree order; the first one gets first and the second gets
        // second.
        collect(dialog, new ArrayList<>()).forEach(control -> {
            if (control instanceof Text text && text.getEditable()) {
                fields.add(text);
            }
        });
        fields.get(0).setText(first);
        if (second != null) {
            fields.get(1).setText(second);
        }
        find(dialog, Button.class, button -> button.getText().equals("OK")).notifyListeners(SWT.Selection, null);
    }

    GitRepo repository() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("README", "readme\n");
        repo.commit("first");
        return repo;
    }

    MainWindow open(GitRepo repo) throws Exception {
        final MainWindow window = new MainWindow(LogGraphTest.licensed(context), display, repo.dir);
        window.open();
        return window;
    }

    /** Writes the message into the commit panel and presses Commit once it can be pressed. */
    static void commit(MainWindow window, String text) throws Exception {
        message(window).setText(text);
        final Button button = commitButton(window);
        await(button::getEnabled);
        button.notifyListeners(SWT.Selection, null);
    }

    static Text message(MainWindow window) {
        // The message is the first multi-line Text in the commit place.
        return find(window.getCommitPlace(), Text.class, text -> (text.getStyle() & SWT.MULTI) != 0);
    }

    static Button commitButton(MainWindow window) {
        return find(window.getCommitPlace(), Button.class, button -> button.getText().startsWith("Commit"));
    }

    /** The messages of HEAD's commits, newest first, a line each. */
    static String log(GitRepo repo) {
        // %B gives whole messages; runs of newlines collapse, so "third\n\nsecond\n\n" becomes
        // "third\nsecond".
        return git(repo, "log", "--format=%B").replaceAll("\n+", "\n").trim();
    }

    /** Git's output; its failure's message if it fails. */
    static String git(GitRepo repo, String... args) {
        try {
            return repo.git(args);
        } catch (Exception e) {
            // String.valueOf keeps a null message from becoming a NullPointerException.
            return String.valueOf(e.getMessage());
        }
    }

    /**
     * Searches the root and its descendants depth first, returns the first match, and fails when
     * nothing matches.
     */
    static <T extends Control> T find(Control root, Class<T> type, Predicate<T> matching) {
        final List<Control> found = new ArrayList<>();
        collect(root, found);
        for (Control control : found) {
            if (type.isInstance(control) && matching.test(type.cast(control))) {
                return type.cast(control);
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " found");
    }

    private static List<Control> collect(Control control, List<Control> found) {
        found.add(control);
        if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                collect(child, found);
            }
        }
        return found;
    }
}
