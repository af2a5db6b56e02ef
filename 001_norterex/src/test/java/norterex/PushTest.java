package norterex;

import static norterex.CommitPanelTest.git;
import static norterex.LogGraphTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.JiraStub;

/**
 * Push and Force Push of the main window's Branch menu on a repository with a bare remote, the pushed-commits guard of the
 * log's commit menu, and the Jira issues resolved on push (against the Jira stand-in).
 */
class PushTest {

    @TempDir
    Path dir;
    final Display display = Display.getDefault();
    /**
     * A thread-safe list, because the test polls it while the handler appends to it.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();
    final Map<String, Integer> answers = new HashMap<>();
    AppContext context;
    GitRepo repo;
    Path origin;

    @BeforeEach
    void start() {
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        Hook.start();
        // Every dialog id asked is recorded. Ids without an answer get -1, which cancels; others
        // get the given button index.
        context = new AppContext((id, choices, ask) -> {
            asked.add(id);
            return answers.getOrDefault(id, -1);
        });
    }

    @AfterEach
    void stop() {
        // Only some tests set push.allowForce. Clearing it here keeps it from leaking into the
        // next test.
        System.clearProperty("push.allowForce");
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
        context.close();
        Hook.stop();
    }

    @Test
    void aNewBranchIsPushedToTheRemoteWhichThenIsItsUpstream() throws Exception {
        final GitRepo repo = pushed();
        repo.git("checkout", "-q", "-b", "feature");
        repo.write("f.txt", "f\n");
        repo.commit("on feature");

        final MainWindow window = open(repo);
        push(window, "Push");
        // Push runs in the background, so the test waits until the remote branch equals the local
        // HEAD.
        await(() -> remote("feature").equals(git(repo, "rev-parse", "HEAD")));
        // The push made origin the new branch's upstream.
        assertEquals("origin", repo.git("config", "branch.feature.remote"));
        // Pushing a new branch asks nothing.
        assertEquals(List.of(), asked);
        window.getShell().close();
    }

    @Test
    void aPushThatIsNotFastForwardIsRefusedUnlessForcePushesAreAllowedAndConfirmed() throws Exception {
        final GitRepo repo = pushed();
        final String before = remote("main");
        // Amending replaces the pushed commit, so the next push is not a fast-forward.
        repo.git("commit", "-q", "--amend", "-m", "first, amended");

        final MainWindow refusing = open(repo);
        // Without push.allowForce there is no Force Push item, and Push only reports the refusal,
        // leaving the remote unchanged.
        assertFalse(items(refusing).contains("Force Push"));
        push(refusing, "Push");
        await(() -> asked.contains("sgPushCantOverwriteRemoteBranch"));
        assertEquals(before, remote("main"));
        refusing.getShell().close();

        System.setProperty("push.allowForce", "true");
        asked.clear();
        // Button 0 confirms the forced push.
        answers.put("sgPushForced", 0);
        final MainWindow window = open(repo);
        assertTrue(items(window).contains("Force Push"));
        push(window, "Push");
        await(() -> remote("main").equals(git(repo, "rev-parse", "HEAD")));
        assertEquals(List.of("sgPushForced"), asked);
        window.getShell().close();
    }

    @Test
    void replacingCommitsThatWereNeverFetchedAsksTheStrongerQuestionAndMergingThemDoesNot() throws Exception {
        final GitRepo repo = pushed();
        final GitRepo other = new GitRepo(dir.resolve("other"));
        // A second clone adds a commit to origin that repo never fetched, so repo's own commit
        // diverges from it.
        other.git("pull", "-q", origin.toString(), "main");
        other.write("o.txt", "o\n");
        other.commit("from elsewhere");
        other.git("push", "-q", origin.toString(), "HEAD:main");
        repo.write("b.txt", "b\n");
        repo.commit("here");

        System.setProperty("push.allowForce", "true");
        final MainWindow window = open(repo);
        push(window, "Push");
        // Unanswered, the stronger question cancels the push, and the remote keeps the other
        // clone's commit.
        await(() -> asked.contains("sgPushOverwriteRemoteBranchConfirm"));
        assertEquals("from elsewhere", git(repo, "--git-dir=" + origin, "log", "-1", "--format=%s", "main"));

        asked.clear();
        // After merging, the push is a fast-forward again and asks nothing.
        repo.git("pull", "-q", "--no-rebase", "--no-edit", "origin", "main");
        push(window, "Push");
        await(() -> remote("main").equals(git(repo, "rev-parse", "HEAD")));
        assertEquals(List.of(), asked);
        window.getShell().close();
    }

    @Test
    void modifyingAPushedCommitAsksFirst() throws Exception {
        final GitRepo repo = pushed();
        repo.write("b.txt", "b\n");
        repo.commit("second");
        final MainWindow window = open(repo);
        // "second" was never pushed, so only the commit dialog appears.
        CommitPanelTest.runFromCommitMenu(window, "second", "Edit Message");
        await(() -> asked.contains("sgCommitDialog"));
        assertEquals(List.of("sgCommitDialog"), asked);

        asked.clear();
        CommitPanelTest.runFromCommitMenu(window, "first", "Edit Message");
        // "first" is pushed. Unanswered, the question cancels; once it is answered with 0, editing
        // goes on.
        await(() -> asked.contains("sgHistoryPushedCommitsModifyPushedCommits"));
        answers.put("sgHistoryPushedCommitsModifyPushedCommits", 0);
        CommitPanelTest.runFromCommitMenu(window, "first", "Edit Message");
        await(() -> asked.contains("sgEditCommitMessage"));
        assertEquals(List.of("sgHistoryPushedCommitsModifyPushedCommits", "sgHistoryPushedCommitsModifyPushedCommits", "sgEditCommitMessage"), asked);
        window.getShell().close();
    }

    @Test
    void amendingThePushedHeadInTheCommitPanelAsksFirst() throws Exception {
        final GitRepo repo = pushed();
        repo.write("a.txt", "a\n");
        repo.git("add", "a.txt");
        final MainWindow window = open(repo);
        await(() -> window.getChanges().getItemCount() == 1);
        final Button amend = CommitPanelTest.find(window.getCommitPlace(), Button.class, button -> button.getText().equals("Amend"));
        // The Amend button becomes enabled only after the panel has loaded the staged change.
        await(amend::getEnabled);
        amend.setSelection(true);
        // SWT's setSelection sends no event, so the listeners are notified by hand.
        amend.notifyListeners(SWT.Selection, null);
        CommitPanelTest.commit(window, "first, amended");
        await(() -> asked.contains("sgHistoryPushedCommitsModifyPushedCommits"));
        // The question went unanswered, so the commit was not amended and keeps its message.
        assertEquals("first", CommitPanelTest.log(repo));
        window.getShell().close();
    }

    @Test
    void theIssueThatAPushedCommitNamesIsResolvedAndAnUnknownOneReported() throws Exception {
        final JiraStub jira = JiraStub.start(0, "alice", "secret");
        try {
            jira.addIssue("PRJ-1", "Crash on start");
            final GitRepo repo = pushed();
            repo.git("config", "bugtraq.url", jira.getBrowseUrl());
            repo.write("fix.txt", "fixed\n");
            // The message names one issue the server knows and one it does not.
            repo.commit("PRJ-1: no crash on start (see PRJ-99)");
            // The credentials are keyed by the server part of bugtraq.url, without the browse
            // pattern.
            final PasswordEntry password = PasswordEntry.create(DevOpsAuthSource.serverKeyFor(jira.getBrowseUrl().replace("/browse/%BUGID%", "")),
                                                                context.getPasswordStore());
            password.setUsername("alice");
            password.getPassword().setName("secret");
            context.getCredentialStore().storePassword(password);
            answers.put("sgJiraResolveOnPush", 0);

            final MainWindow window = open(repo);
            push(window, "Push");
            await(() -> "Resolved".equals(jira.getStatus("PRJ-1")));
            assertEquals(git(repo, "rev-parse", "HEAD"), remote("main"));
            // Unknown issues are reported before the resolve question; answering that with 0
            // resolves the known issue.
            assertEquals(List.of("sgJiraUnknownIssues", "sgJiraResolveOnPush"), asked);
            window.getShell().close();
        } finally {
            // The server is stopped even when an assertion fails.
            jira.stop();
        }
    }

    /** A repository whose commit "first" is pushed to its bare remote origin, the upstream of main. */
    GitRepo pushed() throws Exception {
        repo = new GitRepo(dir.resolve("repo"));
        repo.write("README", "readme\n");
        repo.commit("first");
        origin = dir.resolve("origin.git");
        repo.git("init", "-q", "--bare", origin.toString());
        repo.git("remote", "add", "origin", origin.toString());
        // -u makes origin/main the upstream of main.
        repo.git("push", "-q", "-u", "origin", "main");
        return repo;
    }

    MainWindow open(GitRepo repo) throws Exception {
        final MainWindow window = new MainWindow(LogGraphTest.licensed(context), display, repo.dir);
        window.open();
        return window;
    }

    /** The commit of the remote's branch; git's message if it has none. */
    String remote(String branch) {
        // --git-dir reads the bare remote directly, without a fetch into repo.
        return git(repo, "--git-dir=" + origin, "rev-parse", "refs/heads/" + branch);
    }

    static List<String> items(MainWindow window) {
        // A fresh popup menu is filled from the Branch actions, so the items reflect the current
        // settings such as push.allowForce.
        final Menu menu = new Menu(window.getShell(), SWT.POP_UP);
        window.getActions().getMenu("Branch").fill(menu);
        return Arrays.stream(menu.getItems()).map(MenuItem::getText).toList();
    }

    static void push(MainWindow window, String item) {
        final Menu menu = new Menu(window.getShell(), SWT.POP_UP);
        window.getActions().getMenu("Branch").fill(menu);
        Arrays.stream(menu.getItems()).filter(menuItem -> menuItem.getText().equals(item)).findFirst().orElseThrow().notifyListeners(SWT.Selection, null);
    }
}
