package norterex;

import static norterex.BranchesTest.click;
import static norterex.BranchesTest.select;
import static norterex.BranchesTest.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stash jobs and Undo Last Commit, from the main window's Stash menu and its refs view's stashes. */
class StashTest {

    @TempDir
    Path dir;
    GitRepo repo;
    final List<String> asked = new CopyOnWriteArrayList<>();
    /** The text typed into the next dialog that asks for one. */
    String typed;
    /** The button chosen in the dialogs. */
    int button;

    @BeforeEach
    void setUp() throws Exception {
        Hook.start();
        // Settings go to the temporary directory, where a later test writes the preferences file.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        repo = new GitRepo(dir.resolve("project"));
        repo.write("a.txt", "a\n");
        repo.write("b.txt", "b\n");
        repo.write("c.txt", "c\n");
        repo.commit("first");
    }

    @AfterEach
    void tearDown() {
        Hook.stop();
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
    }

    @Test
    void stashesTwoOfThreeModifiedFilesAfterWarningOfTheStagedThird() throws Exception {
        repo.write("a.txt", "a2\n");
        repo.write("b.txt", "b2\n");
        repo.write("c.txt", "c2\n");
        // c.txt is staged but left out of the selection below, which triggers the staged-files
        // warning.
        repo.git("add", "c.txt");
        inWindow(window -> {
            until(() -> window.getChanges().getItemCount() == 3);
            // Items are shown as status letter and path.
            window.getChanges().setSelection(new String[]{"M a.txt", "M b.txt"});
            click(window, "Stash", "Stash Changes...");
            until(() -> repo.git("stash", "list").startsWith("stash@{0}"));
            // The stash shows in git before the job ends; checks wait for the job to finish.
            until(() -> !window.getActions().getContext().isProcessingCommand());
            assertEquals("M  c.txt", repo.git("status", "--porcelain"));
            assertEquals("a\n", repo.read("a.txt"));
            // as the warning says, the stash holds the staged file too
            assertEquals("a.txt\nb.txt\nc.txt", repo.git("stash", "show", "--name-only"));
        });
        // The staged-files warning comes before the save dialog.
        assertEquals(List.of("sgStashSelectionStagedFiles", "sgStashSave"), asked);
    }

    @Test
    void stashesAllThenAppliesOneAndPopsTheOther() throws Exception {
        inWindow(window -> {
            repo.write("a.txt", "one\n");
            click(window, "Stash", "Stash All...");
            until(() -> stashes() == 1 && repo.read("a.txt").equals("a\n"));
            repo.write("a.txt", "two\n");
            // The second stash starts only after the first job has finished.
            until(() -> !window.getActions().getContext().isProcessingCommand());
            click(window, "Stash", "Stash All...");
            until(() -> stashes() == 2 && repo.read("a.txt").equals("a\n"));

            // stash@{1} is the older stash, holding "one".
            select(window, "Stashes", "stash@{1}");
            click(window, "Stash", "Apply Stash...");
            until(() -> repo.read("a.txt").equals("one\n"));
            // Apply keeps the stash.
            assertEquals(2, stashes());

            until(() -> !window.getActions().getContext().isProcessingCommand());
            // Restores a.txt so the pop lands on an unchanged file.
            repo.git("checkout", "--", "a.txt");
            select(window, "Stashes", "stash@{0}");
            click(window, "Stash", "Pop Stash...");
            until(() -> stashes() == 1 && repo.read("a.txt").equals("two\n"));
        });
        // Pop asks through the same dialog as apply.
        assertEquals(List.of("sgStashSave", "sgStashSave", "sgStashApply", "sgStashApply"), asked);
    }

    @Test
    void listsStashesInTheirOrderAndDropsOneAfterConfirmation() throws Exception {
        for (String message : List.of("oldest", "older", "newer")) {
            repo.write("a.txt", message + "\n");
            repo.git("stash", "push", "-m", message);
        }
        inWindow(window -> {
            // in each sort order and after a refresh, as git lists them
            for (String item : List.of("Sort By Date", "Sort By Name (numbers reversed)", "Sort By Name", "Refresh")) {
                // Refresh is in the Repository menu, the sort orders in the Branch menu.
                click(window, item.equals("Refresh") ? "Repository" : "Branch", item);
                until(() -> MainWindowTest.refGroups(window).contains("Stashes[stash@{0}, stash@{1}, stash@{2}]"));
            }
            select(window, "Stashes", "stash@{0}");
            click(window, "Stash", "Drop Stash...");
            until(() -> stashes() == 2);
            // The dropped newest goes; the other two are renumbered.
            assertEquals("stash@{0}: On main: older\nstash@{1}: On main: oldest", repo.git("stash", "list"));
        });
        assertEquals(List.of("sgStashesDropConfirm"), asked);
    }

    @Test
    void renamesStash() throws Exception {
        repo.write("a.txt", "changed\n");
        repo.git("stash", "push", "-m", "work");
        inWindow(window -> {
            select(window, "Stashes", "stash@{0}");
            // Set just before the click; answer uses it for the next text dialog only.
            typed = "renamed";
            click(window, "Stash", "Rename Stash...");
            until(() -> repo.git("stash", "list").equals("stash@{0}: renamed"));
            assertEquals("changed\n", repo.git("show", "stash@{0}:a.txt") + "\n");
        });
    }

    @Test
    void undoesLastCommitKeepingItsChanges() throws Exception {
        final String first = repo.git("rev-parse", "HEAD");
        repo.write("a.txt", "second\n");
        repo.commit("second");
        inWindow(window -> {
            click(window, "Stash", "Undo Last Commit");
            until(() -> repo.git("rev-parse", "HEAD").equals(first));
            // The undone commit's change stays staged.
            assertEquals("M  a.txt", repo.git("status", "--porcelain"));
            assertEquals("second\n", repo.read("a.txt"));
        });
        assertEquals(List.of("sgUndoLastCommitConfirm"), asked);
    }

    @Test
    void undoingPushedCommitAsksFirstUnlessNotAllowed() throws Exception {
        repo.git("init", "-q", "--bare", dir.resolve("origin.git").toString());
        repo.git("remote", "add", "origin", dir.resolve("origin.git").toString());
        repo.git("push", "-q", "origin", "main");
        final String head = repo.git("rev-parse", "HEAD");
        // Every dialog gets button 1; the HEAD check after the window closes expects neither
        // attempt to move the commit.
        button = 1;
        inWindow(window -> {
            click(window, "Stash", "Undo Last Commit");
            until(() -> asked.contains("sgUndoLastCommitConfirm"));

            // Written while the window is open; the second attempt must be refused with a
            // different dialog.
            Files.writeString(Files.createDirectories(dir.resolve("settings")).resolve(Preferences.FILE_NAME), "git.allowModifyPushedCommits=false\n");
            click(window, "Stash", "Undo Last Commit");
            until(() -> asked.contains("sgUndoLastCommitCantModifyPushedCommit"));
        });
        assertEquals(head, repo.git("rev-parse", "HEAD"));
    }

    private int stashes() throws Exception {
        final String list = repo.git("stash", "list");
        // Empty output means no stashes; splitting "" would still give one element.
        return list.isEmpty() ? 0 : list.split("\n").length;
    }

    /** Opens the main window on the repository (behind the gate) and runs the job in it. */
    private void inWindow(BranchesTest.Job job) throws Exception {
        try (AppContext context = new AppContext(this::answer)) {
            final MainWindow window = new MainWindow(LogGraphTest.licensed(context), Display.getDefault(), repo.dir);
            window.open();
            try {
                // Waits for the refs to load before the job touches the window.
                until(() -> !MainWindowTest.refGroups(window).isEmpty());
                job.run(window);
                // The last job must finish before the shell is disposed.
                until(() -> !window.getActions().getContext().isProcessingCommand());
            } finally {
                window.getShell().dispose();
            }
        }
    }

    /** Chooses {@link #button}; a dialog asking for a text is opened and gets {@link #typed}. */
    private int answer(String id, List<String> answers, IntSupplier ask) {
        asked.add(id);
        // Nothing to type: the dialog is answered without being opened.
        if (typed == null) {
            return button;
        }
        final String text = typed;
        // Cleared so only one text dialog gets it.
        typed = null;
        // Runs when the display next dispatches events, which happens while the dialog opened by
        // ask is showing.
        Display.getCurrent().asyncExec(() -> {
            for (Shell shell : Display.getCurrent().getShells()) {
                final Text field = findText(shell);
                // Only child shells count, so a text field in the main window is never filled in.
                if (field != null && shell.getParent() != null) {
                    field.setText(text);
                    // Presses the dialog's default button.
                    shell.getDefaultButton().notifyListeners(SWT.Selection, null);
                }
            }
        });
        return ask.getAsInt();
    }

    private static Text findText(Control control) {
        if (control instanceof Text text) {
            return text;
        }
        // Controls that are not composites have no children.
        for (Control child : control instanceof Composite composite ? composite.getChildren() : new Control[0]) {
            final Text text = findText(child);
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
