package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IdsAndRefsTest {

    @TempDir
    Path dir;

    @Test
    void objectIdsParseGitOutputAndMatchTheRawForm() throws Exception {
        final Path file = Files.writeString(dir.resolve("f.txt"), "hello\n");
        final Process git = new ProcessBuilder("git", "hash-object", file.toString()).start();
        final String output = new String(git.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, git.waitFor());

        // Upper-casing git's output checks that parsing accepts either case of hex digit, while
        // getName still gives back the lower-case form git printed.
        final ObjectId parsed = ObjectIds.parse(output.toUpperCase());
        // Git hashes a blob as "blob", the content length, a NUL and the content; "hello\n" is 6
        // bytes, so this digest must equal the id git reported.
        final byte[] raw = MessageDigest.getInstance("SHA-1").digest("blob 6\0hello\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(ObjectId.fromRaw(raw), parsed);
        assertEquals(output, parsed.getName());
        // The short name is the first 7 hex characters of the full name.
        assertEquals(output.substring(0, 7), ObjectIds.shortName(parsed));

        // Parsing the all-zero id returns null instead of an ObjectId.
        assertNull(ObjectIds.parse("0".repeat(40)), "the all-zero id stands for no object");
        // 39 characters is too short to be an id.
        assertFalse(ObjectIds.isValid(output.substring(1)));
        // 'g' is not a hex digit, so parse throws instead of returning null.
        assertThrows(GitException.class, () -> ObjectIds.parse("g" + output.substring(1)));
    }

    @Test
    void objectIdsCompareByValue() throws Exception {
        final ObjectId low = ObjectIds.parse("0a" + "1".repeat(38));
        final ObjectId high = ObjectIds.parse("a0" + "1".repeat(38));
        // The keys compare by value, so "0a…" sorts before "a0…" whatever order they are put in.
        final Map<ObjectId, String> map = new TreeMap<>(Map.of(high, "high", low, "low"));
        assertEquals(low, map.keySet().iterator().next());
        // A lookup with the upper-case spelling must find the key stored from lower case.
        assertEquals("high", map.get(ObjectIds.parse("A0" + "1".repeat(38))));
        assertEquals(high.hashCode(), ObjectIds.parse(high.getName()).hashCode());
    }

    @Test
    void refNamesKnowTheirKind() {
        // After the remote segment, the rest "feature/x" is the branch name, slash included.
        final RefName remote = RefName.of("refs/remotes/origin/feature/x");
        assertTrue(remote.isRemote() && remote.isBranch() && !remote.isLocal());
        assertEquals("origin/feature/x", remote.getShortName());
        assertEquals("feature/x", remote.getBranchName());
        assertEquals(new RemoteName("origin"), remote.getRemote());
        assertEquals(RefName.ofRemote("origin", "feature/x"), remote);
        assertEquals(RefName.of("refs/heads/feature/x"), RefName.toLocal(remote));

        // A bare name is taken as a local branch under refs/heads/.
        final RefName local = RefName.of("main");
        assertEquals("refs/heads/main", local.getName());
        assertTrue(local.isLocal() && local.isMainline());
        assertNull(local.getRemote());
        assertEquals("main", RefName.toRefSpec(local), "a local branch is checked out by its short name");
        assertEquals("refs/tags/v1.0", RefName.toRefSpec(RefName.ofTag("v1.0")));

        assertTrue(RefName.of("HEAD").isHead());
        assertEquals("notes/commits", RefName.of("refs/notes/commits").getShortName());
        // A tag and a branch with the same short name are different refs.
        assertFalse(RefName.ofTag("main").equals(local));
        // A branch prefix with an empty name is rejected.
        assertThrows(IllegalArgumentException.class, () -> RefName.of("refs/heads/"));
    }

    @Test
    void refSpecsMapRefsBothWays() throws Exception {
        final RefSpec spec = RefSpec.parse("+refs/heads/*:refs/remotes/origin/*");
        // The '*' part may span several path segments, here "a/b".
        assertEquals(RefName.of("refs/remotes/origin/a/b"), spec.map(RefName.of("a/b")));
        assertEquals(RefName.of("a/b"), spec.unmap(RefName.of("refs/remotes/origin/a/b")));
        // A ref outside the source pattern has no mapping and gives null.
        assertNull(spec.map(RefName.ofTag("v1")));
        // An empty source side still has a target ref.
        assertNotNull(RefSpec.parse(":refs/tags/v1").getTargetRef());
        // A wildcard on only one side is rejected.
        assertThrows(GitException.class, () -> RefSpec.parse("refs/heads/*:refs/remotes/origin/x"));
    }
}
