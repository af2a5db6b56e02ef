package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the command objects directly, with no window, on a repository that has one commit on main.
 */
class BranchCommandsTest {

    @TempDir
    Path tmp;
    private GitRepo repo;
    private TrailerContext context;
    private final GitRepo.Lines lines = new GitRepo.Lines();

    @BeforeEach
    void setUp() throws Exception {
        repo = new GitRepo(tmp.resolve("repo"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
        context = repo.context();
    }

    @Test
    void createsRenamesAndDeletesABranchAndSetsItsUpstream() throws Exception {
        // This creates topic from main and switches to it, as the next assertion shows.
        context.getCheckoutCommand().checkout(RefName.ofBranch("main"), "topic", false, true, true, lines, Mode.NONE);
        assertEquals("topic", repo.git("branch", "--show-current"));

        context.getBranchOperations().rename("topic", "feature", lines);
        assertEquals("feature", repo.git("branch", "--show-current"));

        context.getUpstreamSetter().setUpstream(RefName.ofBranch("feature"), RefName.ofBranch("main"), lines);
        assertEquals("main", repo.git("rev-parse", "--abbrev-ref", "feature@{upstream}"));

        context.getUpstreamRemover().delete(RefName.ofBranch("feature"));
        // Removing the upstream drops the branch's whole section from .git/config.
        assertFalse(repo.read(".git/config").contains("[branch \"feature\"]"));
    }

    @Test
    void cherryPicksAndRevertsACommit() throws Exception {
        repo.git("checkout", "-q", "-b", "side");
        repo.write("b.txt", "b\n");
        repo.commit("add b");
        final ObjectId added = ObjectIds.parse(repo.git("rev-parse", "HEAD"));
        repo.git("checkout", "-q", "main");

        context.getCherryPickCommand().cherryPick(List.of(added), true, false, true, UrlBuilder.ROOT, lines);
        assertTrue(Files.exists(repo.dir.resolve("b.txt")));
        // The picked commit's message records the origin with its full id.
        assertTrue(repo.git("log", "-1", "--format=%B").contains("cherry picked from commit " + added.getName()));

        final ObjectId picked = ObjectIds.parse(repo.git("rev-parse", "HEAD"));
        // Reverting the picked commit removes b.txt again and makes a "Revert" commit.
        new RevertCommand(context.getReviewRef(), context.getGitContext()).revertCommits(List.of(picked), true, lines);
        assertFalse(Files.exists(repo.dir.resolve("b.txt")));
        assertTrue(repo.git("log", "-1", "--format=%s").startsWith("Revert \"add b\""));
    }
}
