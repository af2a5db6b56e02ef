package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackReaderTest {

    @TempDir
    Path temp;

    @Test
    void readsCommitTreeAndDeltifiedBlobsFromPackAsGitCatFile() throws Exception {
        final ObjectStoreRepo repo = new ObjectStoreRepo(temp);
        repo.write("big.txt", ObjectStoreRepo.lines(400, -1, ""));
        repo.write("small.txt", "small\n");
        repo.commit("first");
        repo.write("big.txt", ObjectStoreRepo.lines(400, 200, "a changed line"));
        final ObjectId head = repo.commit("second");
        repo.git("gc", "-q");

        // git stored one version of big.txt as a delta against the other
        final List<ObjectId> deltified = new ArrayList<>();
        // Verify-pack prints seven fields (id, type, size, size in pack, offset, depth, base id)
        // only for deltified objects; whole objects have five.
        for (String line : repo.git("verify-pack", "-v", repo.git("rev-parse", "--git-path", "objects/pack").trim() + "/"
                                                            + packName(repo)).split("\n")) {
            final String[] fields = line.trim().split("\\s+");
            if (fields.length == 7 && fields[1].equals("blob")) {
                deltified.add(ObjectIds.parse(fields[0]));
            }
        }
        // Exactly one blob is a delta, stored against the other version of big.txt.
        assertEquals(1, deltified.size());

        try (ConfigReader reader = repo.open()) {
            final CommitInfo commit = reader.findCommit(head);
            final String catCommit = repo.git("cat-file", "-p", head.getName());
            // The commit object holds the date in seconds, hence the milliseconds divided by 1000.
            // The check stops after the timestamp, so the timezone is not compared.
            assertTrue(catCommit.startsWith("tree " + commit.getTree() + "\nparent " + repo.id("HEAD~1") + "\nauthor "
                                            + commit.getAuthorName() + " <" + commit.getAuthorEmail() + "> "
                                            + commit.getDate().getTime() / 1000 + " "));
            assertEquals("Tester", commit.getAuthorName());

            final StringBuilder tree = new StringBuilder();
            final TreeCursor cursor = reader.openTreeCursor(false, commit.getTree());
            while (cursor.hasNext()) {
                // Every entry is written as a regular file blob. That matches only while the tree
                // holds nothing but the two text files.
                tree.append("100644 blob ").append(cursor.getCommit(0)).append('\t').append(cursor.getName()).append('\n');
            }
            assertEquals(repo.git("cat-file", "-p", commit.getTree().getName()), tree.toString());

            final List<ObjectId> blobs = List.of(repo.id("HEAD:big.txt"), repo.id("HEAD~1:big.txt"), repo.id("HEAD:small.txt"));
            assertTrue(blobs.containsAll(deltified));
            for (ObjectId blob : blobs) {
                // Loose objects sit in a folder named after the first two hex digits of the id;
                // its absence means the blob is read from the pack.
                assertFalse(Files.exists(repo.dir.resolve(".git/objects/" + blob.getName().substring(0, 2))), "packed, not loose");
                final byte[] content = ConfigReader.readContent(reader, blob, stream -> stream.readAllBytes());
                assertArrayEquals(repo.gitBytes("cat-file", "-p", blob.getName()), content);
            }
        }
    }

    private static String packName(ObjectStoreRepo repo) throws Exception {
        try (var files = Files.list(repo.dir.resolve(".git/objects/pack"))) {
            // The first index file is taken, so the check assumes gc left a single pack.
            return files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".idx")).findFirst().orElseThrow();
        }
    }
}
