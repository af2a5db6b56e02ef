package norterex;

import static norterex.MainWindowTest.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checking out a branch from the refs view through the main window's Branch menu, on a throw-away
 * repository.
 */
class CheckoutCommandTest {

    @TempDir
    Path dir;

    @Test
    void checksOutTheBranchSelectedInTheRefsView() throws Exception {
        final Path repo = dir.resolve("project");
        // -b main fixes the first branch's name whatever the user's git config says.
        git(dir, "init", "-q", "-b", "main", repo.toString());
        // The identity is passed with -c so the commit works without a configured user.
        // --allow-empty is needed because there are no files.
        git(repo, "-c", "user.name=T", "-c", "user.email=t@example.com", "commit", "-q", "--allow-empty", "-m", "first");
        git(repo, "branch", "feature");

        final Display display = Display.getDefault();
        final List<String> asked = new ArrayList<>();
        try (AppContext context = new AppContext((id, answers, ask) -> {
            asked.add(id);
            // Every dialog is answered 0, and asked must stay empty, which shows that the checkout
            // asks nothing.
            return 0;
        })) {
            final MainWindow window = new MainWindow(context, display, repo);
            window.open();
            final TreeItem feature = waitFor(display, () -> findRef(window, "Branches", "feature"));
            feature.getParent().setSelection(feature);

            // Branch is the second menu of the bar. It is filled by hand because no Show event is
            // sent here.
            final MenuItem branchMenu = window.getShell().getMenuBar().getItem(1);
            assertEquals("Branch", branchMenu.getText());
            window.getActions().getMenu("Branch").fill(branchMenu.getMenu());
            final MenuItem checkout = branchMenu.getMenu().getItem(1);
            assertEquals("Check Out", checkout.getText());
            assertTrue(checkout.getEnabled());
            checkout.notifyListeners(SWT.Selection, null);

            // waitFor needs a non-null value, so a match maps to "" and anything else to null.
            waitFor(display, () -> git(repo, "symbolic-ref", "--short", "HEAD").equals("feature") ? "" : null);
            assertEquals(List.of(), asked);
            window.getShell().close();
        }
    }

    private static TreeItem findRef(MainWindow window, String group, String name) {
        for (TreeItem groupItem : MainWindow.findTree(window.getRefs().getControl()).getItems()) {
            for (TreeItem item : groupItem.getItems()) {
                if (groupItem.getText().equals(group) && item.getText().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Polls for up to 20 seconds and dispatches UI events between tries so that work posted to the
     * display can run. It sleeps 10 ms only when no event was waiting, and fails with "timed out".
     */
    private static <T> T waitFor(Display display, ThrowingSupplier<T> found) throws Exception {
        final long end = System.currentTimeMillis() + 20_000;
        T result = found.get();
        while (result == null && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
            result = found.get();
        }
        assertTrue(result != null, "timed out");
        return result;
    }

    /**
     * A supplier whose get may throw checked exceptions, such as those from the git calls.
     */
    private interface ThrowingSupplier<T> {
        T get() throws Exception;
    }
}
