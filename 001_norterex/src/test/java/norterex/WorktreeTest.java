package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The worktree jobs, from the Repository menu of the main window. */
class WorktreeTest {

    @TempDir
    Path dir;
    GitRepo repo;
    AppContext context;
    final List<String> asked = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        Hook.start();
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        repo = new GitRepo(dir.resolve("project"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
        context = LogGraphTest.licensed(new AppContext(this::answer));
    }

    @AfterEach
    void tearDown() {
        // Disposes every leftover window so none carries into the next test's shell searches.
        Arrays.stream(Display.getDefault().getShells()).forEach(Shell::dispose);
        context.close();
        Hook.stop();
        System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
    }

    @Test
    void addsWorktreeOnNewBranchInItsOwnWindow() throws Exception {
        final MainWindow window = open(repo.dir);
        click(window, "Add Worktree...");
        // The new worktree opens its own window.
        LogGraphTest.await(() -> Arrays.stream(Display.getDefault().getShells()).anyMatch(shell -> shell.getText().startsWith("wt [wt]")));
        // The new branch wt starts at main's commit.
        assertEquals(repo.git("rev-parse", "main"), repo.git("-C", "../wt", "rev-parse", "wt"));
        assertEquals(List.of("sgWorktreeAdd"), asked);
    }

    @Test
    void removesWorktreeAndClosesItsWindow() throws Exception {
        // Git creates a branch named wt for the worktree.
        repo.git("worktree", "add", "-q", "../wt");
        final MainWindow window = open(dir.resolve("wt"));
        click(window, "Remove Worktree");
        // Both the folder and the worktree's window must go.
        LogGraphTest.await(() -> !Files.exists(dir.resolve("wt")) && window.getShell().isDisposed());
        assertFalse(repo.git("worktree", "list").contains("wt"));
    }

    @Test
    void removingMainWorktreeIsRefused() throws Exception {
        repo.git("worktree", "add", "-q", "../wt");
        // The main worktree cannot be removed, so the item is disabled.
        assertFalse(menuItem(open(repo.dir), "Remove Worktree").getEnabled());
    }

    @Test
    void prunesWorktreeWhoseFolderWasDeleted() throws Exception {
        repo.git("worktree", "add", "-q", "../wt");
        repo.git("worktree", "add", "-q", "../kept");
        // Files.delete removes no non-empty directory, so the contents go first; the worktree's
        // .git is a file.
        Files.delete(dir.resolve("wt/a.txt"));
        Files.delete(dir.resolve("wt/.git"));
        Files.delete(dir.resolve("wt"));
        click(open(repo.dir), "Prune Worktrees...");
        // Only wt's stale metadata is pruned; kept's folder still exists.
        LogGraphTest.await(() -> !Files.exists(repo.dir.resolve(".git/worktrees/wt")));
        assertTrue(Files.exists(repo.dir.resolve(".git/worktrees/kept")));
        assertEquals(List.of("sgWorktreePruneWorktrees"), asked);
    }

    private MainWindow open(Path directory) throws Exception {
        final MainWindow window = new MainWindow(context, Display.getDefault(), directory);
        window.open();
        // Waits until the repository status is editable, before menu items reflect it.
        LogGraphTest.await(() -> window.getActions().getContext().getRepositoryStatus().isEditable());
        return window;
    }

    /** Confirms each dialog; the new worktree's folder is typed into the one that asks for it. */
    private int answer(String id, List<String> answers, IntSupplier ask) {
        asked.add(id);
        if (id.equals("sgWorktreeAdd")) {
            // Queued before ask opens the dialog, so it runs once the dialog is the active shell,
            // then types the folder and presses the default button.
            Display.getCurrent().asyncExec(() -> {
                final Shell dialog = Display.getCurrent().getActiveShell();
                Arrays.stream(dialog.getChildren()).filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow().setText("../wt");
                dialog.getDefaultButton().notifyListeners(SWT.Selection, null);
            });
            return ask.getAsInt();
        }
        // 0 confirms every other dialog with its first answer.
        return 0;
    }

    private static void click(MainWindow window, String label) {
        final MenuItem item = menuItem(window, label);
        assertTrue(item.getEnabled(), label);
        item.notifyListeners(SWT.Selection, null);
    }

    private static MenuItem menuItem(MainWindow window, String label) {
        // A fresh menu filled from the Repository actions, to read each item's label and enabled
        // state.
        final Menu menu = new Menu(window.getShell(), SWT.DROP_DOWN);
        window.getActions().getMenu("Repository").fill(menu);
        return Arrays.stream(menu.getItems()).filter(item -> item.getText().equals(label)).findFirst().orElseThrow();
    }
}
