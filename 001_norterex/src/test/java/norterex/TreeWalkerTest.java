package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeWalkerTest {

    @TempDir
    Path temp;

    @Test
    void listsThePathsChangedBetweenTwoCommitsAsGitDiff() throws Exception {
        final ObjectStoreRepo repo = new ObjectStoreRepo(temp);
        repo.write("kept.txt", "kept\n");
        repo.write("changed.txt", ObjectStoreRepo.lines(300, -1, ""));
        repo.write("gone/old.txt", "old\n");
        repo.write("mode.sh", "echo\n");
        repo.write("becomes-dir", "a file first\n");
        repo.write("deep/same/x.txt", "x\n");
        final ObjectId first = repo.commit("first");
        repo.write("changed.txt", ObjectStoreRepo.lines(300, 150, "changed"));
        Files.delete(repo.dir.resolve("gone/old.txt"));
        // A mode-only change counts as changed.
        repo.dir.resolve("mode.sh").toFile().setExecutable(true);
        // A file replaced by a directory reports both becomes-dir and becomes-dir/inside.txt.
        Files.delete(repo.dir.resolve("becomes-dir"));
        repo.write("becomes-dir/inside.txt", "now a directory\n");
        repo.write("new/sub/added.txt", "added\n");
        final ObjectId second = repo.commit("second");
        // Gc packs the loose objects, so the reader must read from packs.
        repo.git("gc", "-q");

        try (ConfigReader reader = repo.open()) {
            final Set<String> changed = walk(reader, List.of(first), second);
            assertEquals(lines(repo.git("diff", "--name-only", first.getName(), second.getName())), changed);
            // changed.txt, gone/old.txt, mode.sh, becomes-dir, becomes-dir/inside.txt and
            // new/sub/added.txt make 6; kept.txt and deep/same/x.txt stay out.
            assertEquals(6, changed.size());
            // a commit without parents adds all its files
            assertEquals(lines(repo.git("ls-tree", "-r", "--name-only", first.getName())), walk(reader, List.of(), first));
        }
    }

    private static Set<String> walk(ConfigReader reader, List<ObjectId> parents, ObjectId commit) {
        // Collected in a HashSet and sorted afterwards, so walk order does not matter.
        final Set<UrlBuilder> paths = new HashSet<>();
        new TreeWalker(reader, false, false, false, null).walk(parents, commit, new SetCollectingListener(paths));
        final Set<String> walked = new TreeSet<>();
        for (UrlBuilder path : paths) {
            walked.add(path.getPath());
        }
        return walked;
    }

    private static Set<String> lines(String output) {
        // trim drops the final newline; empty output would give a set holding one empty string.
        return new TreeSet<>(List.of(output.trim().split("\n")));
    }
}
