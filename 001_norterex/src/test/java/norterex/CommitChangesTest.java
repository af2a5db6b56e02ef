package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file changes of one commit as listed by ModificationsPopulator, without any window.
 */
class CommitChangesTest {

    @TempDir
    Path temp;

    @Test
    void listsTheFilesACommitAddedChangedRemovedAndRenamed() throws Exception {
        final ObjectStoreRepo repo = new ObjectStoreRepo(temp);
        repo.write("changed.txt", "one\n");
        repo.write("gone.txt", "gone\n");
        repo.write("old.txt", "moved content\n");
        repo.commit("first");
        repo.write("changed.txt", "two\n");
        Files.delete(repo.dir.resolve("gone.txt"));
        Files.move(repo.dir.resolve("old.txt"), repo.dir.resolve("new.txt"));
        repo.write("added.txt", "added\n");
        final ObjectId second = repo.commit("second");

        final CompletableFuture<Scheduler> scheduler = new CompletableFuture<>();
        // The scheduler arrives through a callback, so it is taken from a future with a 5-second
        // limit.
        Scheduler.schedule(0, scheduler::complete);
        final CompletableFuture<List<FileChange>> result = new CompletableFuture<>();
        // onResult completes the future, and the test waits on it below.
        new ModificationsPopulator(new FileLocation(repo.dir), second, null, new DiffConfig(new Comparison2(new ComparisonSettings(false)), StandardCharsets.UTF_8),
                                   new CompareCache(ConfigStore.create(temp.resolve("home").toString(), null)), new PopulateListener() {
            public void onStart() { }

            public void onProgress(int value) { }

            public void onResult(List<FileChange> changes, List<Modification> modifications) {
                result.complete(changes);
            }
        }, scheduler.get(5, TimeUnit.SECONDS), (id, answers, ask) -> -1).execute(CancelToken.NONE);

        // Changes are listed by path. An addition has no before revision, hence null, and the
        // rename keeps old.txt as its before path because the content is unchanged.
        assertEquals("[ADDITION added.txt null, MODIFICATION changed.txt changed.txt, REMOVAL gone.txt gone.txt, RENAME new.txt old.txt]",
                     result.get(5, TimeUnit.SECONDS).stream().map(c -> c + " " + (c.getBeforeRevision() != null ? c.getBeforeRevision().getPath() : null))
                           .toList().toString());
    }
}
