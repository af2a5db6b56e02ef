package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowTest {

    @TempDir
    Path dir;

    @Test
    void opensOnRepositoryShowingItsCurrentBranch() throws Exception {
        final Path repo = dir.resolve("project");
        // The branch name has a slash, and the window below is opened on a subdirectory; it still
        // has to find the repository and branch.
        git(dir, "init", "-q", "-b", "feature/login", repo.toString());
        git(repo, "-c", "user.name=T", "-c", "user.email=t@example.com", "commit", "-q", "--allow-empty", "-m", "first");
        Files.createDirectories(repo.resolve("src"));

        final Display display = Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = new MainWindow(context, display, repo.resolve("src"));
            window.open();
            assertEquals("feature/login", window.getCurrentBranch().getShortName());
            // The title is the repository folder's name, the branch in brackets, then the program
            // name.
            assertEquals("project [feature/login] - NorteRex", window.getShell().getText());
            final MenuItem[] menus = window.getShell().getMenuBar().getItems();
            assertEquals("Repository", menus[0].getText());

            // The detach happens outside the program. Firing the first Repository item has to pick
            // it up and change the title.
            git(repo, "checkout", "-q", "--detach");
            window.getActions().getMenu("Repository").fill(menus[0].getMenu());
            menus[0].getMenu().getItem(0).notifyListeners(SWT.Selection, null);
            assertTrue(window.getShell().getText().startsWith("project [detached at "));

            window.getShell().close();
            assertTrue(window.getShell().isDisposed());
        }
    }

    @Test
    void showsRefsAndChangesOfTheRepository() throws Exception {
        final Path repo = dir.resolve("project");
        git(dir, "init", "-q", "-b", "main", repo.toString());
        Files.writeString(repo.resolve("a.txt"), "one");
        git(repo, "add", "a.txt");
        git(repo, "-c", "user.name=T", "-c", "user.email=t@example.com", "commit", "-q", "-m", "first");
        git(repo, "branch", "feature");
        git(repo, "tag", "v1");
        git(repo, "remote", "add", "origin", dir.resolve("elsewhere").toString());
        Files.writeString(repo.resolve("a.txt"), "two");
        Files.writeString(repo.resolve("new.txt"), "new");

        // Settings such as "Always Show Tags" go into the temporary folder. The property is
        // cleared in finally so later tests don't inherit it.
        System.setProperty(AppPaths.SETTINGS_DIR_PROPERTY, dir.resolve("settings").toString());
        final Display display = Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = new MainWindow(context, display, repo);
            window.open();
            // Changes and refs load separately, so both are awaited.
            LogGraphTest.await(() -> window.getChanges().getItemCount() > 0 && !refGroups(window).isEmpty());
            // Only the branches group shows: tags are hidden until asked for, and origin has no
            // fetched branches.
            assertEquals(List.of("Branches[feature, main (HEAD)]"), refGroups(window));
            // Each change is its status letter and path; the untracked file comes before the
            // modified one.
            assertEquals(List.of("? new.txt", "M a.txt"), List.of(window.getChanges().getItems()));

            BranchesTest.click(window, "Branch", "Always Show Tags");
            assertEquals(List.of("Branches[feature, main (HEAD)]", "Tags[v1]"), refGroups(window));
            git(repo, "checkout", "-q", "--detach");
            // The group changes from the repository alone, without any menu action.
            LogGraphTest.await(() -> refGroups(window).getFirst().startsWith("HEAD[HEAD (detached at "));
            window.getShell().close();
        } finally {
            System.clearProperty(AppPaths.SETTINGS_DIR_PROPERTY);
        }
    }

    /** The refs view's groups with the labels of their refs, e.g. "Branches[feature, main (HEAD)]". */
    static List<String> refGroups(MainWindow window) {
        final List<String> groups = new ArrayList<>();
        for (TreeItem group : MainWindow.findTree(window.getRefs().getControl()).getItems()) {
            groups.add(group.getText() + Arrays.stream(group.getItems()).map(TreeItem::getText).toList());
        }
        return groups;
    }

    @Test
    void confirmationIsAnsweredThroughTheHandler() {
        final List<String> done = new ArrayList<>();
        final DialogAction action = new DialogAction() {
            @Override
            protected void onConfirm() {
                done.add("confirmed");
            }

            @Override
            protected void onDecline() {
                done.add("declined");
            }
        };
        final List<String> asked = new ArrayList<>();
        // The handler gets the id and the button labels; answering 0, the first button ("Go"),
        // confirms.
        new ConfirmationDialog("sgTest", "Title", "Go on?", null, "Go", true, (id, answers, ask) -> {
            asked.add(id + answers);
            return 0;
        }).open(action);
        // Answering -1 declines. This handler records nothing, so "asked" holds only the first
        // dialog.
        new ConfirmationDialog("sgTest", "Title", "Go on?", null, "Go", true, (id, answers, ask) -> -1).open(action);

        assertEquals(List.of("sgTest[Go, Cancel]"), asked);
        assertEquals(List.of("confirmed", "declined"), done);
    }

    /**
     * Error output is merged into the returned text so a failing exit shows git's message. Waits
     * at most 30 seconds.
     */
    static String git(Path dir, String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("git", "-C", dir.toString()));
        command.addAll(List.of(args));
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final String output = new String(process.getInputStream().readAllBytes()).trim();
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), output);
        return output;
    }
}
