package norterex;

import static norterex.MainWindowTest.refGroups;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The branch jobs, from the main window's Branch menu, refs view and log, on a repository with a bare remote. */
class BranchesTest {

    @TempDir
    Path dir;
    GitRepo repo;
    /**
     * Ids of the dialogs asked, in order, checked once a job's window has closed.
     */
    final List<String> asked = new ArrayList<>();
    /** The text typed into the dialog asked next; null answers with the first button. */
    String typed;

    @BeforeEach
    void setUp() throws Exception {
        Hook.start();
        // Settings live under the temporary directory, so the preferences file written in a test
        // is the one used, and none is shared between tests.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        repo = new GitRepo(dir.resolve("project"));
        repo.git("init", "-q", "--bare", dir.resolve("origin.git").toString());
        repo.write("Readme.txt", "read me\n");
        repo.commit("first");
        repo.write("a.txt", "a\n");
        repo.commit("second");
        repo.git("remote", "add", "origin", dir.resolve("origin.git").toString());
        repo.git("branch", "feature");
        repo.git("push", "-q", "origin", "main", "feature");
        // v1 marks the first commit.
        repo.git("tag", "v1", "HEAD~1");
    }

    @AfterEach
    void tearDown() {
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
    }

    @Test
    void addsBranchAndChecksItOut() throws Exception {
        inWindow(window -> {
            typed = "topic";
            click(window, "Branch", "Add Branch...");
            until(() -> head().equals("topic"));
            assertEquals(repo.git("rev-parse", "main"), repo.git("rev-parse", "topic"));
        });
    }

    @Test
    void checksOutRemoteBranchAsTrackingBranch() throws Exception {
        // With no local feature, checking out origin/feature has to create a tracking branch.
        repo.git("branch", "-q", "-D", "feature");
        // old exists only on the remote and points at the first commit.
        repo.git("push", "-q", "origin", "HEAD~1:refs/heads/old");
        inWindow(window -> {
            select(window, "Remote origin", "feature");
            click(window, "Branch", CheckoutTexts.name());
            until(() -> head().equals("feature"));
            assertEquals("origin/feature", repo.git("rev-parse", "--abbrev-ref", "feature@{upstream}"));

            // the log's Check Out Branch on a commit that only a remote branch is on
            final LogGraphView log = window.getLog();
            until(() -> log.getRows().size() == 2);
            log.getTable().setSelection(1);
            click(log.getCommitMenu(), window, "Check Out Branch");
            until(() -> head().equals("old"));
            assertEquals("origin/old", repo.git("rev-parse", "--abbrev-ref", "old@{upstream}"));
        });
    }

    @Test
    void checksOutCommitDetachedAndOnTempBranch() throws Exception {
        inWindow(window -> {
            final LogGraphView log = window.getLog();
            until(() -> log.getRows().size() == 2);
            log.getTable().setSelection(1);
            click(log.getCommitMenu(), window, CheckoutTexts.name() + "...");
            until(() -> head().equals("HEAD"));
            assertEquals(repo.git("rev-parse", "main~1"), repo.git("rev-parse", "HEAD"));

            // The prefix is set between the two checkouts, so only the second one uses it.
            repo.git("config", "norterex.gui.prefixAddTempBranch", "tmp/");
            // Waits for the log to reload after the detached checkout before selecting again.
            until(() -> log.getRows().size() == 2 && window.getLog().getSelectedCommit() != null);
            log.getTable().setSelection(0);
            click(log.getCommitMenu(), window, CheckoutTexts.name() + "...");
            until(() -> head().equals("tmp/1"));
            assertEquals(repo.git("rev-parse", "main"), repo.git("rev-parse", "tmp/1"));
        });
        // Both checkouts ask the same dialog.
        assertEquals(List.of("sgCheckoutCommitBranch", "sgCheckoutCommitBranch"), asked);
    }

    @Test
    void deletesLocalBranchTagAndRemoteBranch() throws Exception {
        // The preference is written before the window opens.
        Files.writeString(Files.createDirectories(dir.resolve("settings")).resolve(Preferences.FILE_NAME), "branches.delete.preselectDeleteFromRemote=true\n");
        repo.git("branch", "local");
        inWindow(window -> {
            select(window, "Branches", "local");
            click(window, "Branch", "Delete...");
            until(() -> !repo.git("branch", "--list", "local").contains("local"));

            // With an empty filter the refs view lists no Tags group, as the filter test shows.
            click(window, "Branch", "Always Show Tags");
            select(window, "Tags", "v1");
            click(window, "Branch", "Delete...");
            until(() -> repo.git("tag", "--list").isEmpty());

            select(window, "Remote origin", "feature");
            click(window, "Branch", "Delete...");
            until(() -> !repo.git("ls-remote", "--heads", "origin").contains("feature"));
        });
        assertEquals(List.of("sgBranchDeleteLocalConfirmSingle", "sgTagDeleteConfirmSingle", "sgBranchDeleteRemoteConfirmSingle"), asked);
        // Deleting the remote feature leaves the local branch alone.
        assertTrue(repo.git("branch", "--list", "feature").contains("feature"));
    }

    @Test
    void deletesTwoSelectedBranchesAndOffersNoOneBranchActionForThem() throws Exception {
        repo.git("branch", "old1");
        repo.git("branch", "old2");
        inWindow(window -> {
            select(window, "Branches", "old2");
            final TreeItem first = find(window, "Branches", "old1");
            // select() waits for the tree; then both items are selected together.
            first.getParent().setSelection(new TreeItem[]{first, find(window, "Branches", "old2")});
            final Menu menu = new Menu(window.getShell(), SWT.DROP_DOWN);
            window.getActions().getMenu("Branch").fill(menu);
            for (MenuItem item : menu.getItems()) {
                // With two branches selected, these one-branch items must be disabled.
                if (List.of("Set Tracking...", "Stop Tracking...").contains(item.getText())) {
                    assertFalse(item.getEnabled(), item.getText());
                }
            }
            menu.dispose();
            // Rename... takes one branch: for two it asks nothing and says so
            click(window, "Branch", "Rename...");
            click(window, "Branch", "Delete...");
            until(() -> repo.git("branch", "--list", "old*").isEmpty());
        });
        assertEquals(List.of("sgBranchDeleteLocalConfirmMultiple"), asked);
    }

    @Test
    void renamesLocalBranch() throws Exception {
        inWindow(window -> {
            select(window, "Branches", "feature");
            typed = "renamed";
            click(window, "Branch", "Rename...");
            until(() -> repo.git("branch", "--list").contains("renamed"));
            assertFalse(repo.git("branch", "--list").contains("feature"));
        });
    }

    @Test
    void setsAndStopsTracking() throws Exception {
        inWindow(window -> {
            select(window, "Branches", "feature");
            typed = "origin/feature";
            click(window, "Branch", "Set Tracking...");
            until(() -> repo.read(".git/config").contains("merge = refs/heads/feature"));
            assertEquals("origin/feature", repo.git("rev-parse", "--abbrev-ref", "feature@{upstream}"));

            // Waits for Set Tracking to finish so that Stop Tracking works on the updated config.
            until(() -> !window.getActions().getContext().isProcessingCommand());
            click(window, "Branch", "Stop Tracking...");
            until(() -> !repo.read(".git/config").contains("[branch \"feature\"]"));
        });
    }

    @Test
    void fixesCaseChangeOfFileName() throws Exception {
        Files.move(repo.dir.resolve("Readme.txt"), repo.dir.resolve("README.txt"));
        inWindow(window -> {
            until(() -> List.of(window.getChanges().getItems()).contains("? README.txt"));
            window.getChanges().setSelection(new String[]{"? README.txt"});
            click(window, "Branch", "Fix Case Change...");
            until(() -> Files.exists(repo.dir.resolve("Readme.txt")));
            assertFalse(Files.exists(repo.dir.resolve("README.txt")));
            // After the fix the working tree matches HEAD.
            assertEquals("", repo.git("status", "--porcelain"));
        });
        assertEquals(List.of("sgFixCaseChange"), asked);
    }

    @Test
    void reflogListsMovesOfHead() throws Exception {
        // Fixed committer dates 100 seconds apart make the order of the reflog entries certain.
        for (String[] move : new String[][]{{"1700000000", "feature"}, {"1700000100", "main"}}) {
            final ProcessBuilder checkout = new ProcessBuilder("git", "-C", repo.dir.toString(), "checkout", "-q", move[1]);
            checkout.environment().put("GIT_COMMITTER_DATE", move[0] + " +0000");
            assertEquals(0, checkout.start().waitFor());
        }
        inWindow(window -> {
            click(window, "Branch", "Reflog");
            final Shell reflog = Arrays.stream(window.getShell().getShells()).filter(shell -> shell.getText().startsWith("Reflog")).findFirst().orElseThrow();
            final Tree entries = MainWindow.findTree(reflog);
            // Four entries: the two commits and the two checkouts.
            until(() -> entries.getItemCount() == 4);
            assertTrue(entries.getItem(0).getText().endsWith(" checkout: moving from feature to main"), entries.getItem(0).getText());
            assertTrue(entries.getItem(1).getText().endsWith(" checkout: moving from main to feature"), entries.getItem(1).getText());
            // A click on the first column header reverses the order.
            entries.getColumn(0).notifyListeners(SWT.Selection, null);
            assertTrue(entries.getItem(0).getText().endsWith(" checkout: moving from main to feature"), entries.getItem(0).getText());
        });
    }

    @Test
    void refsFilterShowsOnlyMatchingRefs() throws Exception {
        inWindow(window -> {
            final Text filter = Arrays.stream(((org.eclipse.swt.widgets.Composite) window.getRefs().getControl()).getChildren())
                .filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow();
            filter.setText("feat");
            assertEquals(List.of("Branches[feature]", "Remote origin[feature]"), refGroups(window));
            filter.setText("v*");
            assertEquals(List.of("Tags[v1]"), refGroups(window));
            filter.setText("");
            assertEquals(List.of("Branches[feature, main (HEAD)]", "Remote origin[feature, main]"), refGroups(window));
        });
    }

    private String head() throws Exception {
        return repo.git("rev-parse", "--abbrev-ref", "HEAD");
    }

    /** Opens the main window on the repository (behind the gate) and runs the job in it; dialogs are answered as {@link #answer}. */
    private void inWindow(Job job) throws Exception {
        final Display display = Display.getDefault();
        try (AppContext context = new AppContext(this::answer)) {
            final MainWindow window = new MainWindow(LogGraphTest.licensed(context), display, repo.dir);
            window.open();
            // Waits until the refs view has its branches before the job starts.
            until(() -> refGroups(window).stream().anyMatch(group -> group.startsWith("Branches[")));
            job.run(window);
            // Waits for running commands to end, so the checks after inWindow see every dialog
            // asked.
            until(() -> !window.getActions().getContext().isProcessingCommand());
            window.getShell().close();
        }
    }

    /** Confirms each dialog; a dialog that asks for a text gets {@link #typed} (or chooses it from its choices). */
    private int answer(String id, List<String> answers, java.util.function.IntSupplier ask) {
        asked.add(id);
        // A choice dialog gets the index of the typed text; the text is used only once.
        if (typed != null && answers.contains(typed)) {
            final int choice = answers.indexOf(typed);
            typed = null;
            return choice;
        }
        // A text dialog blocks inside ask, so the text is typed and confirmed by a task queued
        // beforehand, which runs once the dialog's event loop is up. Only a shell with a parent
        // and a Text child is filled in.
        if (typed != null && (id.equals("sgAddBranch") || id.equals("sgRenameBranch"))) {
            final String text = typed;
            typed = null;
            Display.getCurrent().asyncExec(() -> {
                for (Shell shell : Display.getCurrent().getShells()) {
                    final Control[] children = shell.getChildren();
                    final Text field = Arrays.stream(children).filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElse(null);
                    if (field != null && shell.getParent() != null) {
                        field.setText(text);
                        shell.getDefaultButton().notifyListeners(SWT.Selection, null);
                    }
                }
            });
            return ask.getAsInt();
        }
        // Any other dialog is answered with its first button.
        return 0;
    }

    static void select(MainWindow window, String group, String label) throws Exception {
        until(() -> find(window, group, label) != null);
        // The item is looked up again because until() keeps no result.
        final TreeItem item = find(window, group, label);
        item.getParent().setSelection(item);
    }

    private static TreeItem find(MainWindow window, String group, String label) {
        for (TreeItem groupItem : MainWindow.findTree(window.getRefs().getControl()).getItems()) {
            for (TreeItem item : groupItem.getItems()) {
                if (groupItem.getText().equals(group) && item.getText().equals(label)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Chooses the enabled item of the window's menu. */
    static void click(MainWindow window, String menu, String label) {
        click(window.getActions().getMenu(menu), window, label);
    }

    static void click(MenuBuilder builder, MainWindow window, String label) {
        // A fresh menu is filled for each click and disposed afterwards.
        final Menu menu = new Menu(window.getShell(), SWT.DROP_DOWN);
        builder.fill(menu);
        final MenuItem item = Arrays.stream(menu.getItems()).filter(candidate -> candidate.getText().equals(label)).findFirst().orElseThrow();
        // A disabled item fails the test instead of being clicked silently.
        assertTrue(item.getEnabled(), label);
        item.notifyListeners(SWT.Selection, null);
        menu.dispose();
    }

    /** Waits for the condition while the UI runs. */
    static void until(Condition condition) throws Exception {
        LogGraphTest.await(() -> {
            try {
                return condition.holds();
            } catch (Exception e) {
                return false;
            }
        });
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    interface Job {
        void run(MainWindow window) throws Exception;
    }
}
