package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks that BranchRefs lists the same refs and commits, in the same order, as git for-each-ref.
 */
class BranchRefsTest {

    @TempDir
    Path tmp;

    @Test
    void listsBranchesTagsAndRemoteBranchesAsForEachRef() throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
        // v1 is annotated and packed by pack-refs below; v2 (lightweight) and v3 (annotated) stay
        // loose, so both storage forms are covered.
        repo.git("tag", "-a", "-m", "annotated", "v1");
        repo.git("init", "-q", "--bare", tmp.resolve("origin.git").toString());
        repo.git("remote", "add", "origin", tmp.resolve("origin.git").toString());
        repo.git("push", "-q", "origin", "main");
        // set-head adds refs/remotes/origin/HEAD, which for-each-ref lists too, so remoteBranches
        // must list it as well.
        repo.git("remote", "set-head", "origin", "main");
        repo.git("pack-refs", "--all");
        repo.write("a.txt", "b\n");
        repo.commit("second");
        repo.git("branch", "feature");
        repo.git("tag", "v2");
        repo.git("tag", "-a", "-m", "annotated", "v3");
        final CommitMessageEditor handle = repo.context().getRepoHandle();

        assertEquals(forEachRef(repo, "refs/heads"), names(BranchRefs.localBranches(handle)));
        assertEquals(forEachRef(repo, "refs/remotes"), names(BranchRefs.remoteBranches(handle)));
        assertEquals(forEachRef(repo, "refs/tags"), names(BranchRefs.tags(handle)));
    }

    /** The refs with their commits (an annotated tag's peeled), as git lists them. */
    private static List<String> forEachRef(GitRepo repo, String prefix) throws Exception {
        final List<String> refs = new ArrayList<>();
        // %(*objectname) is empty for anything but an annotated tag: "refs/heads/main abc " gives
        // two parts, and an annotated tag gives three, the last being the peeled commit.
        for (String line : repo.git("for-each-ref", "--format=%(refname) %(objectname) %(*objectname)", prefix).split("\n")) {
            final String[] parts = line.trim().split(" ");
            refs.add(parts[0] + " " + parts[parts.length - 1]);
        }
        return refs;
    }

    private static List<String> names(List<?> branchRefs) {
        final List<String> refs = new ArrayList<>();
        for (Object ref : branchRefs) {
            refs.add(((BranchRef) ref).getRef().getName() + " " + ((BranchRef) ref).getObjectId().getName());
        }
        return refs;
    }
}
