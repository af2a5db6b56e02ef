package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bisect through the window's menus, and through BisectSupport against git directly.
 */
class BisectTest {

    @TempDir
    Path dir;

    @BeforeEach
    void startUi() {
        Hook.start();
    }

    /** Later tests run git on this thread, which must not be the UI thread of a running UI then. */
    @AfterEach
    void stopUi() {
        Hook.stop();
    }

    @Test
    void bisectFindsTheCommitThatBrokeTheFile() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        for (int i = 1; i <= 8; i++) {
            // f.txt turns broken at c5; n.txt changes in every commit so c2 to c4 and c6 to c8
            // aren't empty commits.
            repo.write("f.txt", i >= 5 ? "broken\n" : "ok\n");
            repo.write("n.txt", i + "\n");
            repo.commit("c" + i);
        }
        // HEAD is c8, so HEAD~3 is c5, the first broken commit.
        final String culprit = repo.git("rev-parse", "HEAD~3");
        final Display display = Display.getDefault();
        final List<String> asked = new ArrayList<>();
        final DialogResultHandler answers = (id, choices, ask) -> {
            // Each ask is kept as id plus choices, for the exact comparisons below.
            asked.add(id + choices);
            // Other dialogs get the first choice; for the start confirmation that is a bad HEAD.
            if (!id.equals("sgBisectResult")) {
                return 0;
            }
            // Queued before the result dialog opens: copy the found commit's id, then leave.
            display.asyncExec(() -> {
                press(display, "Copy ID");
                press(display, "Leave Bisect");
            });
            return ask.getAsInt();
        };
        try (AppContext context = new AppContext(answers)) {
            final MainWindow window = new MainWindow(LogGraphTest.licensed(context), display, repo.dir);
            window.open();
            final LogGraphView log = window.getLog();
            LogGraphTest.await(() -> log.getRows().size() == 8);
            final MenuBuilder bisect = window.getActions().getMenu("Bisect");

            // no bisect runs: marking is refused
            assertFalse(enabled(bisect, "Mark HEAD as Good"));
            click(bisect, "Mark HEAD as Good");
            assertFalse(Files.exists(repo.dir.resolve(".git/BISECT_START")));
            click(bisect, "Start Bisect...");
            // Waits until the bisect has started, which enables marking.
            LogGraphTest.await(() -> enabled(bisect, "Mark HEAD as Good"));
            assertEquals(List.of("sgBisectStartConfirm[Start Bisect with Bad HEAD, Start Bisect]"), asked);

            // Column 2 shows the subject, with a mark prefix once marked, hence endsWith.
            for (TableItem row : log.getTable().getItems()) {
                if (row.getText(2).endsWith("c1")) {
                    log.getTable().setSelection(row);
                }
            }
            click(log.getCommitMenu(), "Mark as Good");
            // Rows run newest first: c8 at 0, c1 at 7.
            LogGraphTest.await(() -> log.getTable().getItem(7).getText(2).equals("[good] c1") && log.getTable().getItem(0).getText(2).equals("[bad] c8"));
            // Marks HEAD by its f.txt until the result dialog is asked; with c1 good and c8 bad
            // that takes about three marks.
            while (asked.size() == 1) {
                LogGraphTest.await(() -> enabled(bisect, "Mark HEAD as Bad") || asked.size() > 1);
                if (asked.size() == 1) {
                    // HEAD moves to each commit git picks, so f.txt is read fresh each round.
                    click(bisect, repo.read("f.txt").equals("broken\n") ? "Mark HEAD as Bad" : "Mark HEAD as Good");
                }
            }

            assertEquals("sgBisectResult[Leave Bisect, Continue Bisect]", asked.get(1));
            final Clipboard clipboard = new Clipboard(display);
            // The copied id is the full one of c5.
            assertEquals(culprit, clipboard.getContents(TextTransfer.getInstance()));
            clipboard.dispose();
            // Leaving removes BISECT_START, returns to main and selects the culprit.
            LogGraphTest.await(() -> !Files.exists(repo.dir.resolve(".git/BISECT_START")) && enabled(bisect, "Start Bisect..."));
            assertEquals("main", repo.git("rev-parse", "--abbrev-ref", "HEAD"));
            LogGraphTest.await(() -> log.getSelectedCommits().stream().map(ObjectId::getName).toList().equals(List.of(culprit)));
            window.getShell().close();
        }
    }

    @Test
    void gitRefusesMarksOutsideBisectAndItsEndIsRead() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("f.txt", "ok\n");
        repo.commit("good");
        repo.write("f.txt", "broken\n");
        repo.commit("bad");
        final Path gitDir = repo.dir.resolve(".git");
        try (TrailerContext context = repo.context()) {
            final BisectSupport bisect = context.getBisectSupport();
            // Marking before start fails with git's hint to run git bisect start, and no bisect
            // state is left.
            final RepositoryException refused = assertThrows(RepositoryException.class, () -> bisect.mark(true, null, ProcessOutputListener.SILENT));
            assertTrue(refused.getMessage().contains("git bisect start"), refused.getMessage());
            assertEquals(BisectState.NONE, BisectState.read(gitDir));

            bisect.start(true, ProcessOutputListener.SILENT);
            assertEquals(BisectState.BISECTING, BisectState.read(gitDir));
            // With two commits, this mark leaves git one candidate: HEAD is returned as the first
            // bad commit and the state reads FINISHED.
            final ObjectId first = bisect.mark(true, ObjectIds.parse(repo.git("rev-parse", "HEAD~1")), ProcessOutputListener.SILENT);
            assertEquals(repo.git("rev-parse", "HEAD"), first.getName());
            assertEquals(BisectState.FINISHED, BisectState.read(gitDir));
        }
    }

    private static boolean enabled(MenuBuilder builder, String text) {
        return withItem(builder, text, MenuItem::getEnabled);
    }

    private static void click(MenuBuilder builder, String text) {
        withItem(builder, text, item -> {
            item.notifyListeners(SWT.Selection, null);
            return null;
        });
    }

    /** Applies the function to the menu's item with the text, as the menu shows it now. */
    private static <T> T withItem(MenuBuilder builder, String text, Function<MenuItem, T> function) {
        // A fresh menu is filled on each call so enabled states match the present state; it needs
        // an open shell as parent.
        final Menu menu = new Menu(Display.getDefault().getShells()[0], SWT.POP_UP);
        try {
            builder.fill(menu);
            for (MenuItem item : menu.getItems()) {
                if (item.getText().equals(text)) {
                    return function.apply(item);
                }
            }
            throw new AssertionError("No menu item " + text);
        } finally {
            // Disposed whether the item was found or not.
            menu.dispose();
        }
    }

    /** Presses the button with the text in the open dialog. */
    private static void press(Display display, String text) {
        for (Shell shell : display.getShells()) {
            // Only buttons one level down, in a composite directly in a shell, are found.
            for (Control control : shell.getChildren()) {
                if (control instanceof org.eclipse.swt.widgets.Composite bar) {
                    for (Control child : bar.getChildren()) {
                        if (child instanceof Button button && button.getText().equals(text)) {
                            button.notifyListeners(SWT.Selection, null);
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("No button " + text);
    }
}
