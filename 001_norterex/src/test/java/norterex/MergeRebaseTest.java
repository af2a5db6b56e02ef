package norterex;

import static norterex.BranchesTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Merges, cherry-picks, squashes and reorders from the main window, and the rebase under way that it shows. */
class MergeRebaseTest {

    @TempDir
    Path dir;
    GitRepo repo;
    /** The button chosen in each dialog by id (else the first); the ids asked. */
    final Map<String, Integer> answers = new HashMap<>();
    final List<String> asked = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        Hook.start();
        // Each test gets its own settings folder; it is cleared again in tearDown.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        repo = new GitRepo(dir.resolve("project"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
    }

    @AfterEach
    void tearDown() {
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
        Hook.stop();
    }

    @Test
    void mergesBranchFastForwardAndWithMergeCommit() throws Exception {
        repo.git("checkout", "-q", "-b", "feature");
        repo.write("b.txt", "b\n");
        repo.commit("feature work");
        repo.git("checkout", "-q", "-b", "topic");
        repo.write("c.txt", "c\n");
        repo.commit("topic work");
        repo.git("checkout", "-q", "main");
        inWindow(window -> {
            BranchesTest.select(window, "Branches", "feature");
            BranchesTest.click(window, "Branch", "Merge");
            // With the default answer 0 to sgMergeFastForward, main just moves to feature's
            // commit.
            until(() -> repo.git("rev-parse", "main").equals(repo.git("rev-parse", "feature")));

            // Answer 1 makes a merge commit instead. With --parents the line then has three ids,
            // the commit and its two parents.
            answers.put("sgMergeFastForward", 1);
            selectCommits(window, repo.git("rev-parse", "topic"));
            BranchesTest.click(window.getLog().getCommitMenu(), window, "Merge");
            until(() -> repo.git("rev-list", "--parents", "-n", "1", "main").split(" ").length == 3);
            assertEquals(repo.git("rev-parse", "topic"), repo.git("rev-parse", "main^2"));
        });
        assertEquals(List.of("sgMergeFastForward", "sgMergeFastForward"), asked);
    }

    @Test
    void conflictingMergeLeavesRepositoryMergingShownAsSuch() throws Exception {
        repo.git("checkout", "-q", "-b", "feature");
        repo.write("a.txt", "feature\n");
        repo.commit("feature change");
        repo.git("checkout", "-q", "main");
        repo.write("a.txt", "main\n");
        repo.commit("main change");
        inWindow(window -> {
            BranchesTest.select(window, "Branches", "feature");
            BranchesTest.click(window, "Branch", "Merge");
            // The conflict leaves MERGE_HEAD behind. The header shows "(merging)" and the file is
            // listed with "C"; the only dialog is operationFailed.
            until(() -> Files.exists(repo.dir.resolve(".git/MERGE_HEAD")));
            until(() -> headerOf(window).endsWith("main (merging)"));
            assertTrue(List.of(window.getChanges().getItems()).contains("C a.txt"));
        });
        assertEquals(List.of("operationFailed"), asked);
    }

    @Test
    void cherryPicksCommitWithAndWithoutOriginLine() throws Exception {
        repo.git("checkout", "-q", "-b", "feature");
        repo.write("b.txt", "b\n");
        repo.commit("add b");
        repo.write("c.txt", "c\n");
        repo.commit("add c");
        repo.git("checkout", "-q", "main");
        inWindow(window -> {
            selectCommits(window, repo.git("rev-parse", "feature~1"));
            BranchesTest.click(window.getLog().getCommitMenu(), window, "Cherry-Pick");
            until(() -> repo.git("log", "-1", "--format=%s").equals("add b"));
            // The default answer 0 leaves the message without an origin line.
            assertEquals("add b", repo.git("log", "-1", "--format=%B"));

            // Answer 1 appends "(cherry picked from commit <id>)" to the message.
            answers.put("sgCherryPick", 1);
            // Waiting for the first pick to finish keeps the next selection from racing it.
            until(() -> !window.getActions().getContext().isProcessingCommand());
            selectCommits(window, repo.git("rev-parse", "feature"));
            BranchesTest.click(window.getLog().getCommitMenu(), window, "Cherry-Pick");
            until(() -> repo.git("log", "-1", "--format=%s").equals("add c"));
            assertEquals("add c\n\n(cherry picked from commit " + repo.git("rev-parse", "feature") + ")", repo.git("log", "-1", "--format=%B"));
        });
        assertEquals("", repo.git("status", "--porcelain"));
    }

    @Test
    void cherryPicksTwoFilesOfCommit() throws Exception {
        repo.git("checkout", "-q", "-b", "feature");
        repo.write("a.txt", "a changed\n");
        repo.write("dir/b.txt", "b\n");
        repo.write("c.txt", "c\n");
        repo.commit("three files");
        repo.git("checkout", "-q", "main");
        inWindow(window -> {
            selectCommits(window, repo.git("rev-parse", "feature"));
            // Three top-level items: a.txt, c.txt and the folder "dir", whose first child is
            // b.txt.
            until(() -> window.getChangeTree().getTree().getItemCount() == 3);
            final List<TreeItem> files = new ArrayList<>();
            for (TreeItem item : window.getChangeTree().getTree().getItems()) {
                if (item.getText().equals("M a.txt")) {
                    files.add(item);
                }
                if (item.getText().equals("dir")) {
                    files.add(item.getItem(0));
                }
            }
            window.getChangeTree().getTree().setSelection(files.toArray(new TreeItem[0]));
            BranchesTest.click(window.getLog().getCommitMenu(), window, "Cherry-Pick Selected Files");
            // Only the two chosen files are staged and nothing is committed; MERGE_MSG keeps the
            // source message.
            until(() -> repo.git("diff", "--cached", "--name-only").equals("a.txt\ndir/b.txt"));
        });
        assertEquals("a changed\n", repo.read("a.txt"));
        assertFalse(Files.exists(repo.dir.resolve("c.txt")));
        assertEquals("three files", repo.read(".git/MERGE_MSG").trim());
    }

    @Test
    void squashesPushedAndReordersTwoCommits() throws Exception {
        for (String name : List.of("b", "c", "d")) {
            repo.write(name + ".txt", name + "\n");
            repo.commit("add " + name);
        }
        // origin/main at "add b" marks it pushed, so squashing it first asks
        // sgHistoryPushedCommitsModifyPushedCommits.
        repo.git("update-ref", "refs/remotes/origin/main", "HEAD~2");
        final String tree = repo.git("rev-parse", "HEAD^{tree}");
        inWindow(window -> {
            selectCommits(window, repo.git("rev-parse", "HEAD~2"), repo.git("rev-parse", "HEAD~1"));
            BranchesTest.click(window.getLog().getCommitMenu(), window, "Squash Commits");
            until(() -> repo.git("log", "--format=%s").equals("add d\nadd b\nfirst"));
            // The squashed commit joins both messages with a blank line, older first.
            assertEquals("add b\n\nadd c", repo.git("log", "-1", "--format=%B", "HEAD~1"));

            until(() -> !window.getActions().getContext().isProcessingCommand());
            // After the squash HEAD~1 is the joined commit and HEAD is "add d"; reordering swaps
            // them.
            selectCommits(window, repo.git("rev-parse", "HEAD~1"), repo.git("rev-parse", "HEAD"));
            BranchesTest.click(window.getLog().getCommitMenu(), window, "Reorder Commits");
            until(() -> repo.git("log", "--format=%s").equals("add b\nadd d\nfirst"));
        });
        // Squash and reorder only rewrite history; the final tree is the same.
        assertEquals(tree, repo.git("rev-parse", "HEAD^{tree}"));
        assertEquals(List.of("sgHistoryPushedCommitsModifyPushedCommits", "sgMoveHistoryConfirmSquash"), asked);
    }

    @Test
    void reorderThatConflictsLeavesTheRebaseStopped() throws Exception {
        repo.write("a.txt", "b\n");
        repo.commit("b");
        repo.write("a.txt", "c\n");
        repo.commit("c");
        // "c" moves below "b", and both change a.txt, so the rebase stops at "c" with "b" still to
        // do.
        final String moved = repo.git("rev-parse", "--short=7", "HEAD");
        inWindow(window -> {
            selectCommits(window, repo.git("rev-parse", "HEAD~1"), repo.git("rev-parse", "HEAD"));
            BranchesTest.click(window.getLog().getCommitMenu(), window, "Reorder Commits");
            until(() -> headerOf(window).endsWith("(rebasing main: stopped at " + moved + ", 1 to do)"));
        });
        assertEquals(List.of("sgRewriteStopped"), asked);
    }

    @Test
    void readsInteractiveRebaseStoppedAtEditWithItsTodoList() throws Exception {
        for (String name : List.of("b", "c", "d")) {
            repo.write(name + ".txt", name + "\n");
            repo.commit("add " + name);
        }
        final String edited = repo.git("rev-parse", "--short=7", "HEAD~2");
        final ProcessBuilder rebase = new ProcessBuilder("git", "-C", repo.dir.toString(), "rebase", "-i", "HEAD~3");
        rebase.environment().put("GIT_SEQUENCE_EDITOR", "sed -i -e '1s/^pick /edit /'");
        assertEquals(0, rebase.start().waitFor());
        inWindow(window -> until(() -> headerOf(window).endsWith("(rebasing main: stopped at " + edited + ", 2 to do)")));
    }

    /**
     * The header is the shell's first Label child, or "" if there is none.
     */
    private String headerOf(MainWindow window) {
        for (org.eclipse.swt.widgets.Control control : window.getShell().getChildren()) {
            if (control instanceof org.eclipse.swt.widgets.Label label) {
                return label.getText();
            }
        }
        return "";
    }

    /** Selects the commits' rows in the log. */
    private static void selectCommits(MainWindow window, String... ids) throws Exception {
        final LogGraphView log = window.getLog();
        final List<String> wanted = List.of(ids);
        // All requested rows must be loaded before their indices are taken.
        until(() -> log.getRows().stream().filter(row -> wanted.contains(row.getId().getName())).count() == ids.length);
        // Row indices are used as table indices, so rows and table items must stay in the same
        // order.
        log.getTable().setSelection(log.getRows().stream().filter(row -> wanted.contains(row.getId().getName())).mapToInt(log.getRows()::indexOf).toArray());
        // Setting the selection in code sends no event, so Selection is fired by hand.
        log.getTable().notifyListeners(org.eclipse.swt.SWT.Selection, null);
    }

    /** Opens the main window on the repository (behind the gate) and runs the job in it; dialogs are answered from {@link #answers}. */
    private void inWindow(BranchesTest.Job job) throws Exception {
        try (AppContext context = new AppContext((id, choices, ask) -> {
            asked.add(id);
            // Ids without an entry get 0, the first button.
            return answers.getOrDefault(id, 0);
        })) {
            final MainWindow window = new MainWindow(LogGraphTest.licensed(context), Display.getDefault(), repo.dir);
            window.open();
            // The branches group shows the repository is loaded before the job starts.
            until(() -> MainWindowTest.refGroups(window).stream().anyMatch(group -> group.startsWith("Branches[")));
            job.run(window);
            // A command still running would otherwise be cut off when the shell closes.
            until(() -> !window.getActions().getContext().isProcessingCommand());
            window.getShell().close();
        }
    }
}
