package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectWalkerTest {

    @TempDir
    Path temp;

    @Test
    void findsReachabilityAndAllMergeBasesAsGit() throws Exception {
        final ObjectStoreRepo repo = new ObjectStoreRepo(temp);
        final ObjectId base = commitFile(repo, "base");
        repo.git("branch", "other");
        final ObjectId x1 = commitFile(repo, "x1");
        repo.git("checkout", "-q", "other");
        final ObjectId y1 = commitFile(repo, "y1");
        // criss-cross: each side merges the other's first commit, so there are two merge bases
        repo.git("merge", "-q", "--no-edit", x1.getName());
        commitFile(repo, "y2");
        repo.git("checkout", "-q", "main");
        repo.git("merge", "-q", "--no-edit", y1.getName());
        final ObjectId main = commitFile(repo, "x2");
        final ObjectId other = repo.id("other");
        // Gc packs the objects before the reader opens, so the walk reads commits from a pack
        // file.
        repo.git("gc", "-q");

        try (ConfigReader reader = repo.open()) {
            // Git's own answer is the reference, one id per output line.
            final Set<String> expected = Set.of(repo.git("merge-base", "--all", main.getName(), other.getName()).trim().split("\n"));
            // Guards the criss-cross setup: with a single merge base the comparison would not show
            // that all bases are found.
            assertEquals(2, expected.size());
            final Set<String> found = Set.copyOf(ObjectWalker.findAllMergeBases(main, other, reader, CancelToken.NONE).stream().map(ObjectId::getName).toList());
            assertEquals(expected, found);

            assertTrue(ObjectWalker.isReachable(new ObjectIdSource(main), new ObjectIdSource(base), reader, CancelToken.NONE));
            // A ref name works as a source too. Main reaches y1 through the merge of y1 into main.
            assertTrue(ObjectWalker.isReachable(RefName.ofBranch("main"), new ObjectIdSource(y1), reader, CancelToken.NONE));
            // X1 and y1 both sit directly on base, so neither reaches the other.
            assertFalse(ObjectWalker.isReachable(new ObjectIdSource(x1), new ObjectIdSource(y1), reader, CancelToken.NONE));
            // Reachability only runs from a commit to its ancestors, never to its descendants.
            assertFalse(ObjectWalker.isReachable(new ObjectIdSource(base), new ObjectIdSource(main), reader, CancelToken.NONE));
        }
    }

    private static ObjectId commitFile(ObjectStoreRepo repo, String name) throws Exception {
        repo.write(name + ".txt", name + "\n");
        return repo.commit(name);
    }
}
