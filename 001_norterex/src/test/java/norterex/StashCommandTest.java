package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StashCommandTest {

    @TempDir
    Path tmp;

    @Test
    void pushesAppliesAndDropsStashesListedAsGitDoes() throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
        final TrailerContext context = repo.context();
        final StashCommand stash = context.getStashCommand();
        final GitRepo.Lines lines = new GitRepo.Lines();

        repo.write("a.txt", "one\n");
        final StashEntry2 first = stash.push(false, false, "first change", lines);
        repo.write("a.txt", "two\n");
        // Without a message; the newest stash is always stash@{0}.
        final StashEntry2 second = stash.push(false, false, null, lines);
        assertEquals("a\n", repo.read("a.txt"));
        assertEquals("stash@{0}", second.getName());
        // %gd, %H and %gs give the stash name, commit id and subject, the same fields the listing
        // shows.
        assertEquals(repo.git("stash", "list", "--format=%gd %H %gs"), listed(context));

        // Applied by commit id, not by position; first is stash@{1} at this point.
        stash.applyStash(first.getCommitId(), false, false, lines);
        assertEquals("one\n", repo.read("a.txt"));
        // Dropping the newest renumbers first to stash@{0}; its subject gets git's "On main:"
        // prefix.
        stash.dropStash(second.getCommitId(), lines);
        assertEquals("stash@{0} " + first.getCommitId().getName() + " On main: first change", listed(context));
    }

    private static String listed(TrailerContext context) {
        final List<String> lines = new ArrayList<>();
        for (Object entry : BranchRefs.stashes(context.getRepoHandle().getConfigReader())) {
            final StashEntry2 stash = (StashEntry2) entry;
            lines.add(stash.getName() + " " + stash.getCommitId().getName() + " " + stash.getMessage());
        }
        return String.join("\n", lines);
    }
}
