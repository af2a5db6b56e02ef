package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkingTreeCommandsTest {

    private static final UrlBuilder A = UrlBuilder.parse("a.txt");
    private static final UrlBuilder B = UrlBuilder.parse("dir/b.txt");

    @TempDir
    Path tmp;
    private GitRepo repo;
    private TrailerContext context;
    private final GitRepo.Lines lines = new GitRepo.Lines();

    @BeforeEach
    void setUp() throws Exception {
        repo = new GitRepo(tmp.resolve("repo"));
        repo.write("a.txt", "one\n");
        repo.commit("first");
        context = repo.context();
    }

    @Test
    void stagesAndUnstagesPaths() throws Exception {
        repo.write("a.txt", "two\n");
        repo.write("dir/b.txt", "b\n");
        new AddCommand(context.getReviewRef(), context.getGitContext(), (prefix, suffix) -> Files.createTempFile(tmp, prefix, suffix))
            .addPaths(List.of(A, B), false, lines, Mode.NONE);
        assertEquals("a.txt\ndir/b.txt", repo.git("diff", "--cached", "--name-only"));

        context.getResetCommand().reset((List) List.of(A), lines, Mode.NONE);
        assertEquals("dir/b.txt", repo.git("diff", "--cached", "--name-only"));
        assertEquals("a.txt", repo.git("diff", "--name-only"));
    }

    @Test
    void commitsWithMessageAndAuthor() throws Exception {
        repo.write("a.txt", "two\n");
        final Date date = new Date(1_700_000_000_000L);
        context.getCommitter().commitFiles(List.of(A), "Change a\n\nwith details", false, false, false, new AuthorInfo("Ann Author", "ann@example.com", date), lines, Mode.NONE);
        assertEquals("Ann Author|ann@example.com|1700000000|Change a\n\nwith details", repo.git("log", "-1", "--format=%an|%ae|%at|%B"));
        assertEquals("", repo.git("status", "--porcelain"));
    }

    @Test
    void commitsALongFileListInChunksOfTheirOwnPaths() throws Exception {
        // a Git before 2.26 takes no pathspec file, so the paths go on command lines of at most 32000 characters
        final Path log = tmp.resolve("commits.log");
        final Path oldGit = tmp.resolve("old-git");
        Files.writeString(oldGit, "#!/bin/sh\n[ \"$1\" = --version ] && echo 'git version 2.25.0' && exit 0\n"
                                  + "for arg; do [ \"$arg\" = commit ] && echo $# >> '" + log + "'; done\nexec '" + GitRepo.gitPath() + "' \"$@\"\n");
        assertTrue(oldGit.toFile().setExecutable(true));
        final List<UrlBuilder> files = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            final String path = "d".repeat(200) + "/" + i + ".txt";
            repo.write(path, i + "\n");
            files.add(UrlBuilder.parse(path));
        }
        repo.git("add", "-A");
        final GitExecutable git = new GitExecutable(oldGit, Map.of(), GitRepo.EXECUTOR, new ProcessFactory(), executable -> { }, false);
        new TrailerContext(git, repo.dir).getCommitter().commitFiles(files, "Many", false, false, false, null, lines, Mode.NONE);
        final List<String> argumentCounts = Files.readAllLines(log);
        assertEquals(2, argumentCounts.size());
        for (String count : argumentCounts) {
            assertTrue(Integer.parseInt(count) < files.size(), count);
        }
        assertEquals("2|200", repo.git("rev-list", "--count", "HEAD") + "|" + repo.git("show", "--name-only", "--format=", "HEAD").lines().count());
    }

    @Test
    void statusFindsModifiedUntrackedAndUnmergedPaths() throws Exception {
        final StatusCommand status = context.getStatusChecker();
        assertTrue(status.isCleanIn(false, SubmoduleIgnoreMode.NONE));
        repo.write("a.txt", "two\n");
        repo.write("new.txt", "new\n");
        assertEquals(List.of(A), status.getModifiedPaths(false, SubmoduleIgnoreMode.NONE));
        assertEquals(List.of(A, UrlBuilder.parse("new.txt")), status.getStatus(false, false, CancelToken.NONE));
        assertFalse(status.isCleanIn(false, SubmoduleIgnoreMode.NONE));
        assertFalse(status.hasUnmergedPaths());

        repo.git("checkout", "-q", "-b", "side");
        repo.commit("side");
        repo.git("checkout", "-q", "main");
        repo.write("a.txt", "three\n");
        repo.commit("main");
        assertThrows(IllegalStateException.class, () -> repo.git("merge", "side"));
        assertTrue(status.hasUnmergedPaths());
    }

    @Test
    void cleansMovesHashesListsCountsAndPacksRefs() throws Exception {
        repo.write("junk.txt", "junk\n");
        final CleanCommand clean = new CleanCommand(context.getReviewRef(), context.getGitContext());
        assertEquals(List.of("junk.txt"), clean.listRemovable(CleanMode.untracked, false, lines));
        clean.clean(CleanMode.untracked, false, lines);
        assertFalse(Files.exists(repo.dir.resolve("junk.txt")));

        new MoveCommand(context.getReviewRef(), context.getGitContext()).move(A, UrlBuilder.parse("moved.txt"), lines);
        assertEquals("R  a.txt -> moved.txt", repo.git("status", "--porcelain"));

        final ObjectId blob = new HashObjectCommand(context.getReviewRef(), context.getGitContext())
            .hashObject(UrlBuilder.parse("x.txt"), new ByteArrayInputStream("x\n".getBytes(StandardCharsets.UTF_8)), false, true);
        assertEquals("x", repo.git("cat-file", "-p", blob.getName()));

        final LsFilesCommand lsFiles = new LsFilesCommand(context.getReviewRef(), context.getGitContext());
        assertEquals(List.of(UrlBuilder.parse("moved.txt")), lsFiles.listIndexFiles(false));
        assertEquals(List.of(), lsFiles.listUntrackedFiles());

        assertTrue(new CountObjectsCommand(context.getReviewRef(), context.getGitContext()).countObjects(lines).get("count") >= 4);

        new PackRefsCommand(context.getReviewRef(), context.getGitContext()).packRefs(true, lines);
        assertTrue(repo.read(".git/packed-refs").contains("refs/heads/main"));
    }
}
