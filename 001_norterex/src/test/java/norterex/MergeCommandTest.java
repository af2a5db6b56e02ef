package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MergeCommandTest {

    @TempDir
    Path tmp;

    @Test
    void mergesABranchAndReportsConflicts() throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
        repo.git("checkout", "-q", "-b", "side");
        repo.write("b.txt", "b\n");
        repo.commit("add b");
        repo.write("a.txt", "side\n");
        repo.commit("change a on side");
        repo.git("checkout", "-q", "main");
        final TrailerContext context = repo.context();
        // Temporary files the merge needs are made in the test's folder from the given prefix and
        // suffix.
        final MergeCommand merge = new MergeCommand(context.getReviewRef(), context.getGitContext(), context.getRepoHandle(), (p, s) -> java.nio.file.Files.createTempFile(tmp, p, s));
        final GitRepo.Lines lines = new GitRepo.Lines();

        // NO_FF makes a merge commit even though main could fast-forward, hence two parents.
        merge.merge(RefName.ofBranch("side"), true, MergeMode.NO_FF, "Merge side", lines);
        assertEquals("Merge side", repo.git("log", "-1", "--format=%s"));
        assertEquals(2, repo.git("log", "-1", "--format=%P").split(" ").length);

        // HEAD~1 is "first" on main, so "other" and "side" both change a.txt from the same base
        // and conflict.
        repo.git("checkout", "-q", "-b", "other", "HEAD~1");
        repo.write("a.txt", "other\n");
        repo.commit("change a on other");
        // The conflict surfaces as a CommandException with git's exit code, while git's CONFLICT
        // lines still reach the line collector.
        final CommandException conflict = assertThrows(CommandException.class, () -> merge.merge(RefName.ofBranch("side"), true, MergeMode.NO_FF, null, lines));
        assertTrue(conflict.getMessage().contains("exit code 1"), conflict.getMessage());
        assertTrue(lines.output.contains("CONFLICT (content): Merge conflict in a.txt"), lines.output.toString());
        assertTrue(lines.output.stream().anyMatch(line -> line.startsWith("CONFLICT")), lines.output.toString());
    }
}
