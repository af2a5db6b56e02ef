package norterex;

import static norterex.LogGraphTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.GravatarStub;

/**
 * Each test builds a small repository with the git command line, opens a blame view on the default
 * display and waits for it to fill in asynchronously.
 */
class BlameTest {

    @TempDir
    Path dir;
    private final Display display = Display.getDefault();
    private GravatarStub avatars;

    @BeforeEach
    void startUi() throws Exception {
        avatars = GravatarStub.start(0);
        avatars.addAvatar("ann@example.com", new java.awt.Color(200, 40, 40));
        avatars.addAvatar("bob@example.com", new java.awt.Color(40, 40, 200));
        // A system property is visible to the whole JVM, so stopUi clears it again before the next
        // test.
        System.setProperty("avatar.serverUrl", avatars.getUrlPattern());
        Hook.start();
    }

    @AfterEach
    void stopUi() {
        // Teardown runs in the reverse order of startUi.
        Hook.stop();
        System.clearProperty("avatar.serverUrl");
        avatars.stop();
    }

    @Test
    void eachLineShowsTheCommitAndAuthorThatWroteIt() throws Exception {
        final GitRepo repo = threeCommits();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final Shell shell = new Shell(display);
            final BlameView view = BlameView.openIn(shell, context, repo.dir.resolve("f.txt"));
            shell.open();
            // f.txt has four lines at HEAD, so four rows mean the blame is complete.
            await(() -> view.getTable().getItemCount() == 4);
            final String first = shortId(repo, "HEAD~2");
            final String second = shortId(repo, "HEAD~1");
            final String third = shortId(repo, "HEAD");
            assertEquals(List.of("1 " + third + " Ann f.txt:1 A", "2 " + second + " Bob f.txt:2 B", "3 " + first + " Ann f.txt:3 c",
                                 "4 " + second + " Bob f.txt:4 d"), rows(view.getTable()));
            assertTrue(headerText(view).contains(third + " (main) f.txt: third"), headerText(view));
            assertTrue(headerText(view).contains("Ann <ann@example.com>"), headerText(view));
            // the rows and the header's author show each author's avatar once the stand-in has answered
            await(() -> colour(view.getTable().getItem(0).getImage(2)) == 200 && colour(view.getTable().getItem(1).getImage(2)) == 40);
            // The row image is scaled to the small avatar size, whatever size the server sends.
            assertEquals(GravatarCache.smallAvatarSize, view.getTable().getItem(0).getImage(2).getBounds().width);
            final org.eclipse.swt.widgets.Label author = CommitPanelTest.find(view.getHeader().getControl(), org.eclipse.swt.widgets.Label.class,
                                                                              label -> label.getImage() != null);
            assertEquals(200, colour(author.getImage()));

            // SWT's setSelection sends no Selection event, so the listener is called by hand.
            view.getTable().setSelection(1);
            view.getTable().notifyListeners(SWT.Selection, new Event());
            // The second commit changed only f.txt.
            await(() -> view.getChanges().getItemCount() == 1);
            assertEquals("M f.txt", view.getChanges().getItem(0).getText());
            shell.close();
        }
    }

    @Test
    void aBlockMovedFromAnotherFilePointsAtItsOriginCommitAndFile() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("a.txt", "keep 1\nblock 1\nblock 2\nblock 3\nkeep 2\n");
        repo.write("b.txt", "b 1\n");
        commit(repo, "Ann", "write block");
        repo.write("a.txt", "keep 1\nkeep 2\n");
        repo.write("b.txt", "b 1\nblock 1\nblock 2\nblock 3\n");
        // Together with a.txt and b.txt the commit changes 1002 files, the count awaited below.
        for (int i = 0; i < 1000; i++) {
            repo.write("more/" + i + ".txt", ("line of " + i + "\n").repeat(50));
        }
        commit(repo, "Bob", "move block");
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final Shell shell = new Shell(display);
            final BlameView view = BlameView.openIn(shell, context, repo.dir.resolve("b.txt"));
            shell.open();
            await(() -> view.getTable().getItemCount() == 4);
            assertEquals("Bob", view.getTable().getItem(2).getText(2));

            // the search of the commit's 1002 files reports its progress (on the UI thread) before the result
            final List<Integer> progress = new ArrayList<>();
            // The listener is added before the selection, so no progress event can be missed.
            view.getModel().events().addListener(type -> progress.add(view.getModel().getProgress()), "origins-progress");
            view.getTable().setSelection(2);
            view.getTable().notifyListeners(SWT.Selection, new Event());
            // the changed files and the origins are read by two searches, which end in either order
            await(() -> view.getOrigins().getItemCount() > 0 && view.getOrigins().getItem(0).startsWith("Moved")
                        && view.getChanges().getItemCount() == 1002);
            assertTrue(progress.stream().anyMatch(count -> count > 0), progress.toString());
            assertEquals(List.of("Moved from a.txt (" + shortId(repo, "HEAD~1") + "), lines 2-4"), List.of(view.getOrigins().getItems()));
            // Only the first two entries are compared; the files under more/ follow them.
            assertEquals(List.of("M a.txt", "M b.txt"), texts(view.getChanges()).subList(0, 2));
            shell.close();
        }
    }

    @Test
    void goingToAnOlderRevisionThenBackAndForwardRestoresEachView() throws Exception {
        final GitRepo repo = threeCommits();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final Shell shell = new Shell(display);
            // Opened on the directory rather than a file, the view first lists the files to choose
            // from.
            final BlameView view = BlameView.openIn(shell, context, repo.dir);
            shell.open();
            final Table files = view.getFiles();
            assertEquals(List.of("f.txt"), texts(files));
            files.setSelection(0);
            files.notifyListeners(SWT.Selection, new Event());
            await(() -> view.getTable().getItemCount() == 4);
            final List<String> head = rows(view.getTable());
            // Nothing has been visited yet, so there is nothing to go back to.
            assertFalse(view.getHistory().getBackAction().isEnabled());

            view.getTable().setSelection(1);
            view.getTable().notifyListeners(SWT.DefaultSelection, new Event());
            final String second = shortId(repo, "HEAD~1");
            final String first = shortId(repo, "HEAD~2");
            final List<String> older = List.of("1 " + first + " Ann f.txt:1 a", "2 " + second + " Bob f.txt:2 B", "3 " + first + " Ann f.txt:3 c",
                                               "4 " + second + " Bob f.txt:4 d");
            assertEquals(older, rows(view.getTable()));
            assertEquals(1, view.getTable().getSelectionIndex());

            view.getHistory().getBackAction().run();
            assertEquals(head, rows(view.getTable()));
            assertTrue(view.getHistory().getForwardAction().isEnabled());
            view.getHistory().getForwardAction().run();
            assertEquals(older, rows(view.getTable()));

            // The Back menu lists the single earlier revision, HEAD with message "third"; choosing
            // it works like the Back action.
            final MenuBuilder history = new MenuBuilder("Back");
            history.addContributor((MenuContributor) view.getHistory().getBackAction());
            final Menu menu = new Menu(shell, SWT.POP_UP);
            history.fill(menu);
            assertEquals(1, menu.getItemCount());
            assertTrue(menu.getItem(0).getText().endsWith("(" + shortId(repo, "HEAD") + ") third"), menu.getItem(0).getText());
            menu.getItem(0).notifyListeners(SWT.Selection, new Event());
            assertEquals(head, rows(view.getTable()));
            assertTrue(view.getHistory().getForwardAction().isEnabled());
            shell.close();
        }
    }

    @Test
    void linesKeepTheirCommitAcrossARenameAndThoseOfAMergedBranchTheBranchsCommit() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("old.txt", "a\nb\nc\n");
        commit(repo, "Ann", "write");
        repo.git("mv", "old.txt", "f.txt");
        commit(repo, "Bob", "rename");
        repo.git("checkout", "-q", "-b", "side");
        repo.write("f.txt", "a\nb\nc\nside\n");
        commit(repo, "Bob", "on side");
        repo.git("checkout", "-q", "main");
        repo.write("f.txt", "main\na\nb\nc\n");
        commit(repo, "Ann", "on main");
        // The merge needs an identity of its own because it runs outside commit(); both sides
        // change f.txt at opposite ends, so it merges without conflict.
        repo.git("-c", "user.name=Ann", "-c", "user.email=ann@example.com", "merge", "-q", "--no-edit", "side");
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final Shell shell = new Shell(display);
            final BlameView view = BlameView.openIn(shell, context, repo.dir.resolve("f.txt"));
            await(() -> view.getTable().getItemCount() == 5);
            // HEAD~1 is "on main", and two first parents further back is "write", the commit that
            // created old.txt.
            final String written = shortId(repo, "HEAD~1~2");
            // Lines a-c keep the name old.txt across the rename; "main" comes from the first
            // parent and "side" from the merged branch.
            assertEquals(List.of("1 " + shortId(repo, "HEAD^1") + " Ann f.txt:1 main", "2 " + written + " Ann old.txt:1 a", "3 " + written + " Ann old.txt:2 b",
                                 "4 " + written + " Ann old.txt:3 c", "5 " + shortId(repo, "HEAD^2") + " Bob f.txt:4 side"), rows(view.getTable()));
            shell.close();
        }
    }

    @Test
    void aFileOutsideARepositoryOrNotTrackedIsRefusedWithTheReason() throws Exception {
        final GitRepo repo = threeCommits();
        repo.write("new.txt", "untracked\n");
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final GitException untracked = assertThrows(GitException.class, () -> BlameView.openIn(new Shell(display), context, repo.dir.resolve("new.txt")));
            assertEquals("new.txt is no file at commit " + repo.git("rev-parse", "HEAD"), untracked.getMessage());
            final Path outside = dir.resolve("outside.txt");
            java.nio.file.Files.writeString(outside, "x\n");
            final GitException notInRepo = assertThrows(GitException.class, () -> BlameView.openIn(new Shell(display), context, outside));
            // outside.txt sits in the temporary directory beside repo, not inside it.
            assertEquals("Not a Git repository: " + outside, notInRepo.getMessage());
        }
    }

    /** f.txt written by Ann, changed by Bob (lines 2 and 4), then by Ann (line 1). */
    private GitRepo threeCommits() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        repo.write("f.txt", "a\nb\nc\n");
        commit(repo, "Ann", "first");
        repo.write("f.txt", "a\nB\nc\nd\n");
        commit(repo, "Bob", "second");
        repo.write("f.txt", "A\nB\nc\nd\n");
        commit(repo, "Ann", "third");
        return repo;
    }

    private static void commit(GitRepo repo, String author, String message) throws Exception {
        repo.git("add", "-A");
        // The e-mail is the lower-cased name, so Ann and Bob match the avatars added in startUi.
        repo.git("-c", "user.name=" + author, "-c", "user.email=" + author.toLowerCase() + "@example.com", "commit", "-q", "-m", message);
    }

    private static String shortId(GitRepo repo, String revision) throws Exception {
        // This is the same short form of the full id that the view shows.
        return ObjectIds.shortName(ObjectIds.parse(repo.git("rev-parse", revision)));
    }

    /** Each row's line number, commit, author, source and text. */
    private static List<String> rows(Table table) {
        final List<String> rows = new ArrayList<>();
        for (TableItem item : table.getItems()) {
            // Column 3 is left out of the compared text.
            rows.add(item.getText(0) + " " + item.getText(1) + " " + item.getText(2) + " " + item.getText(4) + " " + item.getText(5));
        }
        return rows;
    }

    private static List<String> texts(Table table) {
        return java.util.Arrays.stream(table.getItems()).map(TableItem::getText).toList();
    }

    /** The red part of the avatar's pixel at (5, 5); -1 for a disposed image. */
    private static int colour(org.eclipse.swt.graphics.Image image) {
        if (image == null || image.isDisposed()) {
            return -1;
        }
        final org.eclipse.swt.graphics.ImageData data = image.getImageData();
        return data.palette.getRGB(data.getPixel(5, 5)).red;
    }

    private static String headerText(BlameView view) {
        final StringBuilder text = new StringBuilder();
        collect(view.getHeader().getControl(), text);
        return text.toString();
    }

    private static void collect(org.eclipse.swt.widgets.Control control, StringBuilder text) {
        if (control instanceof org.eclipse.swt.widgets.Label label) {
            // Labels are collected depth-first, each followed by a space, so contains() can match
            // text spread across neighbouring labels.
            text.append(label.getText()).append(' ');
        } else if (control instanceof org.eclipse.swt.widgets.Composite composite) {
            for (org.eclipse.swt.widgets.Control child : composite.getChildren()) {
                collect(child, text);
            }
        }
    }
}
