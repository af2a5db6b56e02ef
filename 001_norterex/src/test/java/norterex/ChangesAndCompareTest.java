package norterex;

import static norterex.LogGraphTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The changes of a selected commit or of the working tree, and the compare frame opened from them,
 * on throw-away repositories. Each test's context answers every dialog with -1 unless the test
 * answers otherwise.
 */
class ChangesAndCompareTest {

    @TempDir
    Path dir;
    private final Display display = Display.getDefault();

    /**
     * Hook is started before each test opens any window.
     */
    @BeforeEach
    void startUi() {
        Hook.start();
    }

    @AfterEach
    void stopUi() {
        Hook.stop();
    }

    @Test
    void selectingACommitShowsItsAddedModifiedDeletedAndRenamedFiles() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("changed.txt", "one\n");
        repo.write("dir/gone.txt", "gone\n");
        repo.write("old.txt", "moved content\n");
        repo.commit("first");
        repo.write("changed.txt", "two\n");
        Files.delete(repo.dir.resolve("dir/gone.txt"));
        Files.move(repo.dir.resolve("old.txt"), repo.dir.resolve("dir/new.txt"));
        repo.write("added.txt", "added\n");
        repo.commit("second");

        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = open(context, repo);
            final StackLayout changesPlace = (StackLayout) window.getChangesPlace().getLayout();
            assertSame(window.getChanges(), changesPlace.topControl);

            // Row 0 of the log is the newest commit, "second".
            select(window, 0);
            await(() -> window.getChangeTree().getTree().getItemCount() > 0);
            // texts() indents each tree level by one space, so " D gone.txt" and the rename lie
            // under the "dir" node. old.txt moved into dir with the same content shows as a
            // rename.
            assertEquals(List.of("A added.txt", "M changed.txt", "dir", " D gone.txt", " R new.txt (from old.txt)"), texts(window.getChangeTree().getTree().getItems(), ""));
            assertSame(window.getChangeTree().getControl(), changesPlace.topControl);
            // the selected file's content is compared in the background
            final Event selected = new Event();
            selected.item = find(window.getChangeTree().getTree().getItems(), "M changed.txt");
            window.getChangeTree().getTree().notifyListeners(SWT.Selection, selected);
            final FileModel model = window.getChangeTree().getModel();
            // The compare runs in the background, so the test waits until the modification is the
            // displayed file before reading its diff.
            await(() -> model.getDisplayed() != null && model.getDisplayed().getChangeType() == ChangeType.MODIFICATION);
            assertEquals(List.of("one"), model.getDiff().getBeforeLines());
            assertEquals(List.of("two"), model.getDiff().getAfterLines());
            // The one-line file changes completely: before lines [0,1) map to after lines [0,1).
            assertEquals("[[0,1)->[0,1)]", model.getDiff().getBlocks().getChunks().toString());

            // With no commit selected, the changes place shows the working-tree changes list
            // again.
            window.getLog().getTable().deselectAll();
            window.getLog().getTable().notifyListeners(SWT.Selection, new Event());
            assertSame(window.getChanges(), changesPlace.topControl);
            window.getShell().close();
        }
    }

    @Test
    void comparingAModifiedFileShowsBothSidesAndStepsThroughItsChanges() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        final List<String> lines = new ArrayList<>();
        // The file has 20 lines, and indexes 2 and 14 are changed below, so the diff has two
        // separate change blocks.
        for (int i = 1; i <= 20; i++) {
            lines.add("int line" + i + ";\n");
        }
        repo.write("Main.java", String.join("", lines));
        repo.commit("first");
        lines.set(2, "int changed3;\n");
        lines.set(14, "int changed15;\n");
        repo.write("Main.java", String.join("", lines));
        repo.commit("second");

        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = open(context, repo);
            final FileCompareFrame frame = openChange(window, "M Main.java");
            final StyledText left = text(frame, 0);
            final StyledText right = text(frame, 1);
            assertTrue(left.getText().contains("int line3;\n") && !left.getText().contains("changed"));
            assertTrue(right.getText().contains("int changed3;\n") && right.getText().contains("int changed15;\n"));
            // The left side is HEAD~1 and the right side is HEAD, each named by its 7-character
            // abbreviated id.
            assertEquals("[Main.java @ " + repo.git("rev-parse", "--short=7", "HEAD~1") + "] - [Main.java @ " + repo.git("rev-parse", "--short=7", "HEAD")
                         + "] - File Compare", frame.getTitle());
            // "int" is a Java keyword, highlighted through the StyleLines registry
            assertNotNull(right.getStyleRangeAtOffset(0).foreground);

            // Caret lines are zero-based, so the first change lands on index 2, the line "int
            // changed3;".
            click(frame, "&Diff", "Next Change");
            assertEquals(2, right.getLineAtOffset(right.getCaretOffset()));
            click(frame, "&Diff", "Next Change");
            assertEquals(14, right.getLineAtOffset(right.getCaretOffset()));
            // No lines are inserted or removed, so both sides' carets land on the same line index.
            assertEquals(14, left.getLineAtOffset(left.getCaretOffset()));
            // At the last change, Next Change stays where it is and does not wrap.
            click(frame, "&Diff", "Next Change");
            assertEquals(14, right.getLineAtOffset(right.getCaretOffset()));
            click(frame, "&Diff", "Previous Change");
            assertEquals(2, right.getLineAtOffset(right.getCaretOffset()));
            frame.getShell().close();
            window.getShell().close();
        }
    }

    @Test
    void aWorkingTreeChangeIsComparedWithHeadAndItsEditsSaved() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("notes.txt", "first\nsecond\n");
        repo.commit("first");
        repo.write("notes.txt", "first\nchanged\n");
        repo.write("new.txt", "a\r\nb\n");

        final List<String> asked = new ArrayList<>();
        try (AppContext context = new AppContext((id, answers, ask) -> {
            asked.add(id);
            return -1;
        })) {
            final MainWindow window = open(context, repo);
            // The working-tree changes load in the background, so the test waits for the row
            // before opening it.
            await(() -> List.of(window.getChanges().getItems()).contains("M notes.txt"));
            // an untracked file has no HEAD side; its mixed line ends keep it from being edited
            final FileCompareFrame added = openWorkingTreeChange(window, "? new.txt");
            assertEquals("", text(added, 0).getText());
            assertEquals("a\r\nb\n", text(added, 1).getText());
            assertTrue(!text(added, 1).getEditable());
            // This prompt is asked after the frame opens, so it is awaited rather than checked at
            // once.
            await(() -> asked.contains("sgCompareTwoFilesFrameMixedLineEndingsRight"));
            added.getShell().close();

            final FileCompareFrame frame = openWorkingTreeChange(window, "M notes.txt");
            assertEquals("[notes.txt (HEAD)] - [notes.txt] - File Compare", frame.getTitle());
            assertEquals("first\nsecond\n", text(frame, 0).getText());
            assertEquals("first\nchanged\n", text(frame, 1).getText());

            // Refresh saves the edited right text into the working-tree file, as the read below
            // shows.
            text(frame, 1).setText("first\nedited\n");
            click(frame, "&Compare", "Refresh");
            assertEquals("first\nedited\n", repo.read("notes.txt"));
            frame.getShell().close();
            window.getShell().close();
        }
    }

    @Test
    void aTextconvDriversOutputIsComparedAndAnLfsPointerDescribed() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write(".gitattributes", "*.txt diff=sorted\n");
        repo.git("config", "diff.sorted.textconv", "sort");
        repo.write("list.txt", "b\na\n");
        // big.bin holds only Git LFS pointer text, so the compare describes the object id and size
        // instead of showing the pointer.
        repo.write("big.bin", "version https://git-lfs.github.com/spec/v1\noid sha256:1111\nsize 5\n");
        repo.commit("first");
        repo.write("list.txt", "c\nb\na\n");
        repo.write("big.bin", "version https://git-lfs.github.com/spec/v1\noid sha256:2222\nsize 7\n");
        repo.commit("second");

        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = open(context, repo);
            final FileCompareFrame list = openChange(window, "M list.txt");
            assertEquals("a\nb\n", text(list, 0).getText());
            assertEquals("a\nb\nc\n", text(list, 1).getText());
            list.getShell().close();

            final FileCompareFrame big = openChange(window, "M big.bin");
            assertEquals("Git LFS object sha256:1111 (5 bytes)\n", text(big, 0).getText());
            assertEquals("Git LFS object sha256:2222 (7 bytes)\n", text(big, 1).getText());
            big.getShell().close();
            window.getShell().close();
        }
    }

    @Test
    void exportWritesThePatchAndTheHtmlOfTheComparison() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("a.txt", "1\n2\n3\n4\n5\n6\n");
        repo.commit("first");
        repo.write("a.txt", "1\n2\nthree\n4\n5\n6\n");
        repo.commit("second");

        // user.home points at the temp dir so that a.txt.diff and a.txt.html are written there. It
        // is restored in finally so later tests in the same JVM see the real value.
        final String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        // Answering 0 to sgCompareExport accepts the export. Every other dialog is cancelled.
        try (AppContext context = new AppContext((id, answers, ask) -> id.equals("sgCompareExport") ? 0 : -1)) {
            final MainWindow window = open(context, repo);
            final FileCompareFrame frame = openChange(window, "M a.txt");
            click(frame, "&File", "Export as Patch...");
            assertEquals("--- " + frame.getLeft().getDisplayName() + "\n+++ " + frame.getRight().getDisplayName() + "\n@@ -1,6 +1,6 @@\n 1\n 2\n-3\n+three\n 4\n 5\n 6\n",
                         Files.readString(dir.resolve("a.txt.diff")));
            click(frame, "&File", "Export as HTML...");
            assertTrue(Files.readString(dir.resolve("a.txt.html")).contains("<tr><td>2</td><td>2</td></tr>\n<tr class=\"changed\"><td>3</td><td>three</td></tr>"));
            frame.getShell().close();
            window.getShell().close();
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /**
     * The log rows and the refs tree load in the background; the window is returned only when both
     * hold something.
     */
    private MainWindow open(AppContext context, GitRepo repo) throws Exception {
        final MainWindow window = new MainWindow(LogGraphTest.licensed(context), display, repo.dir);
        window.open();
        await(() -> !window.getLog().getRows().isEmpty() && MainWindow.findTree(window.getRefs().getControl()).getItemCount() > 0);
        return window;
    }

    /**
     * setSelection sends no event in SWT, so the Selection listeners are notified by hand.
     */
    private static void select(MainWindow window, int row) {
        window.getLog().getTable().setSelection(row);
        window.getLog().getTable().notifyListeners(SWT.Selection, new Event());
    }

    /** Opens the compare of the file whose row has the text in the changes of the newest commit. */
    private FileCompareFrame openChange(MainWindow window, String row) throws Exception {
        select(window, 0);
        // The change tree fills in the background, so the test waits for the row to appear.
        await(() -> find(window.getChangeTree().getTree().getItems(), row) != null);
        final Event open = new Event();
        open.item = find(window.getChangeTree().getTree().getItems(), row);
        // DefaultSelection, as from a double click, is what opens the compare frame.
        window.getChangeTree().getTree().notifyListeners(SWT.DefaultSelection, open);
        await(() -> frame() != null);
        return frame();
    }

    private FileCompareFrame openWorkingTreeChange(MainWindow window, String row) throws Exception {
        window.getChanges().setSelection(new String[] {row});
        window.getChanges().notifyListeners(SWT.DefaultSelection, new Event());
        await(() -> frame() != null);
        return frame();
    }

    /** Chooses the item of the menu bar's menu. */
    private static void click(FileCompareFrame frame, String menu, String item) {
        for (MenuItem cascade : frame.getShell().getMenuBar().getItems()) {
            if (cascade.getText().equals(menu)) {
                // Show is fired first so that menus which fill or enable their items on showing
                // are current before the item is looked up.
                cascade.getMenu().notifyListeners(SWT.Show, new Event());
                for (MenuItem entry : cascade.getMenu().getItems()) {
                    if (entry.getText().equals(item)) {
                        entry.notifyListeners(SWT.Selection, new Event());
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no " + menu + " > " + item);
    }

    /**
     * Returns the first open compare frame, or null so that await can keep polling. Tests close
     * each frame before opening the next, so only one is ever found.
     */
    static FileCompareFrame frame() {
        for (Shell shell : Display.getDefault().getShells()) {
            if (shell.getData() instanceof FileCompareFrame frame && !shell.isDisposed()) {
                return frame;
            }
        }
        return null;
    }

    /** The left (0) or right (1) text of the compare. */
    static StyledText text(FileCompareFrame frame, int side) {
        for (Control control : frame.getShell().getChildren()) {
            if (control instanceof SashForm sash) {
                return (StyledText) sash.getChildren()[side];
            }
        }
        throw new AssertionError("no texts");
    }

    /**
     * Searches depth first at any level and returns null when no item has the text.
     */
    private static TreeItem find(TreeItem[] items, String text) {
        for (TreeItem item : items) {
            final TreeItem found = item.getText().equals(text) ? item : find(item.getItems(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(TreeItem[] items, String indent) {
        final List<String> texts = new ArrayList<>();
        for (TreeItem item : items) {
            texts.add(indent + item.getText());
            texts.addAll(texts(item.getItems(), indent + " "));
        }
        return texts;
    }
}
