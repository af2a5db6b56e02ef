package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogGraphTest {

    @TempDir
    Path dir;

    @BeforeEach
    void startUi() {
        Hook.start();
    }

    @AfterEach
    void stopUi() {
        Hook.stop();
    }

    @Test
    void showsCommitsWithLanesParentsAndRefsOfMergedBranch() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        commit(repo, "a", 1);
        repo.git("tag", "v1");
        commit(repo, "b", 2);
        repo.git("checkout", "-q", "-b", "topic", "HEAD~1");
        commit(repo, "c", 3);
        repo.git("checkout", "-q", "main");
        commit(repo, "d", 4);
        repo.git("merge", "-q", "--no-ff", "--no-edit", "topic", "-m", "merge topic");

        final Display display = Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = new MainWindow(licensed(context), display, repo.dir);
            window.open();
            final LogGraphView log = window.getLog();
            await(() -> log.getRows().size() == 5);

            assertEquals(List.of("merge topic", "d", "c", "b", "a"), log.getRows().stream().map(GraphRow::getMessage).toList());
            assertEquals(List.of(0, 0, 1, 0, 0), log.getRows().stream().map(row -> row.getStyle().lane()).toList());
            assertEquals(List.of(0, 1), log.getRows().getFirst().getStyle().parentLanes());
            assertEquals(RowKind.MERGE, log.getRows().getFirst().getKind());
            assertEquals(repo.git("rev-parse", "HEAD"), log.getRows().getFirst().getId().getName());
            assertEquals(List.of("main", "topic", "v1"), List.of(texts(log, 1).get(0), texts(log, 1).get(2), texts(log, 1).get(4)));
            assertEquals(List.of("Tester", "Tester", "Tester", "Tester", "Tester"), texts(log, 3));
            window.getShell().close();
        }
    }

    @Test
    void commitMadeOutsideAppearsAfterRefresh() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        commit(repo, "first", 1);
        final Display display = Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = new MainWindow(licensed(context), display, repo.dir);
            window.open();
            final LogGraphView log = window.getLog();
            await(() -> log.getRows().size() == 1);

            commit(repo, "second", 2);
            await(() -> log.getRows().size() == 2);
            assertEquals(List.of("second", "first"), log.getRows().stream().map(GraphRow::getMessage).toList());
            assertEquals(List.of("main", ""), texts(log, 1));
            window.getShell().close();
        }
    }

    @Test
    void moreExtendsTheGraphPastTheCommitLimit() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        final StringBuilder commits = new StringBuilder();
        for (int i = 1; i <= 1005; i++) {
            final String message = "commit " + i;
            commits.append("commit refs/heads/main\ncommitter Tester <tester@example.com> ").append(1_700_000_000 + i * 60).append(" +0000\n")
                   .append("data ").append(message.length()).append('\n').append(message).append('\n');
        }
        final Process fastImport = new ProcessBuilder("git", "-C", repo.dir.toString(), "fast-import", "--quiet").start();
        try (OutputStream input = fastImport.getOutputStream()) {
            input.write(commits.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(0, fastImport.waitFor());

        final Display display = Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final Shell shell = new Shell(display);
            final LogGraphView log = LogGraphView.openIn(shell, licensed(context), repo.dir, null);
            shell.open();
            await(() -> log.getRows().size() == 1000);
            assertTrue(log.hasMore());
            final TableItem more = log.getTable().getItem(1000);
            assertEquals("<More>", more.getText(2));

            log.getTable().setSelection(more);
            log.getTable().notifyListeners(SWT.DefaultSelection, event(more));
            await(() -> log.getRows().size() == 1005);
            assertFalse(log.hasMore());
            assertEquals("commit 1", log.getRows().getLast().getMessage());
            assertEquals(1005, log.getTable().getItemCount());
            shell.close();
        }
    }

    @Test
    void filterByAuthorAndMessageKeepsMatchingCommits() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        commit(repo, "add parser", 1);
        repo.write("a.txt", "fix");
        repo.git("add", "-A");
        repo.git("-c", "user.name=Carol", "commit", "-q", "--author=Alice <alice@example.com>", "--date=2024-01-02T10:00:00", "-m", "fix parser");
        commit(repo, "fix printer", 3);
        final Display display = Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1)) {
            final MainWindow window = new MainWindow(licensed(context), display, repo.dir);
            window.open();
            final LogGraphView log = window.getLog();
            await(() -> log.getRows().size() == 3);

            log.getFilterPanel().setFilter("alice", null);
            assertEquals(List.of("fix parser"), texts(log, 2));
            log.getFilterPanel().setFilter("carol", null);
            assertEquals(List.of("fix parser"), texts(log, 2));
            log.getFilterPanel().setFilter("FIX", null);
            assertEquals(List.of("fix printer", "fix parser"), texts(log, 2));
            log.getFilterPanel().reset(true);
            assertEquals(List.of("fix printer", "fix parser", "add parser"), texts(log, 2));
            window.getShell().close();
        }
    }

    @Test
    void logWindowStartsAtTheRevision() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        commit(repo, "first", 1);
        commit(repo, "second", 2);
        repo.git("checkout", "-q", "-b", "gone");
        commit(repo, "only tagged", 3);
        repo.git("tag", "kept");
        repo.git("checkout", "-q", "main");
        repo.git("branch", "-q", "-D", "gone");
        commit(repo, "third", 4);

        final Display display = Display.getDefault();
        final List<String> asked = new ArrayList<>();
        try (AppContext context = new AppContext((id, answers, ask) -> {
            asked.add(id);
            return -1;
        })) {
            final Shell shell = new Shell(display);
            final LogGraphView log = LogGraphView.openIn(shell, licensed(context), repo.dir, "HEAD~1");
            shell.open();
            await(() -> !log.getSelectedCommits().isEmpty());
            assertEquals(List.of(repo.git("rev-parse", "HEAD~1")), log.getSelectedCommits().stream().map(ObjectId::getName).toList());
            assertEquals(3, log.getRows().size());

            final Shell tagged = new Shell(display);
            final LogGraphView kept = LogGraphView.openIn(tagged, licensed(context), repo.dir, null);
            // asked before the graph's model is there, the revision is selected once it is
            kept.reveal("kept");
            await(() -> !kept.getSelectedCommits().isEmpty());
            assertEquals(List.of(repo.git("rev-parse", "kept")), kept.getSelectedCommits().stream().map(ObjectId::getName).toList());
            assertTrue(texts(kept, 2).contains("only tagged"));
            assertEquals(List.of(), asked);
            kept.reveal("HEAD~9");
            assertEquals(List.of("sgLogRevisionUnknown"), asked);
            shell.close();
            tagged.close();
        }
    }

    @Test
    void withoutLicenseTheGraphIsNotBuilt() throws Exception {
        final GitRepo repo = new GitRepo(dir.resolve("repo"));
        commit(repo, "first", 1);
        final Display display = Display.getDefault();
        try (AppContext context = new AppContext((id, answers, ask) -> -1);
             AppContext unlicensedContext = new AppContext((id, answers, ask) -> -1)) {
            final LogGraphView unlicensed = LogGraphView.openIn(new Shell(display), unlicensedContext, repo.dir, null);
            final LogGraphView licensedLog = LogGraphView.openIn(new Shell(display), licensed(context), repo.dir, null);
            await(() -> licensedLog.getRows().size() == 1);
            assertTrue(unlicensed.getRows().isEmpty());
            assertNull(unlicensed.getManager().getModel().getRepository());
        }
    }

    /** The program's context with a licence manager that holds an evaluation licence made here. */
    static AppContext licensed(AppContext context) {
        final ActivationManager licences = new ActivationManager("tester@example.com", new LicenseStorage(context.getSettings().getSettingsDir()),
                                                                 new Environment("4.5", "1", "installation-1"), Map.of());
        licences.setCurrentLicense(License.evaluation(new Date(), new Date(System.currentTimeMillis() + 86_400_000L)), null, null);
        context.setLicenseManager(licences);
        return context;
    }

    /** Commits all changes with the author date on the day of January 2024. */
    private static void commit(GitRepo repo, String message, int day) throws Exception {
        repo.write(message.replace(' ', '-') + ".txt", message);
        repo.git("add", "-A");
        repo.git("commit", "-q", "--date=2024-01-" + String.format("%02d", day) + "T10:00:00", "-m", message);
    }

    private static List<String> texts(LogGraphView log, int column) {
        final List<String> texts = new ArrayList<>();
        for (TableItem item : log.getTable().getItems()) {
            if (item.getData() instanceof GraphRow) {
                texts.add(item.getText(column));
            }
        }
        return texts;
    }

    private static org.eclipse.swt.widgets.Event event(TableItem item) {
        final org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
        event.item = item;
        return event;
    }

    /** Runs the UI's events until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        final Display display = Display.getDefault();
        final long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Not there in time");
            }
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }
}
