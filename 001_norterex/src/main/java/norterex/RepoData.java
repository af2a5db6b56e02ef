package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a scan read of a repository root: its path and HEAD. */
public interface RepoData extends ReviewRef {

    /** Reads the opened repository's HEAD; {@code config} and {@code store} are the settings the scan reads it with. */
    @NotNull
    static RepoData load(@NotNull Path path, @NotNull CommitMessageEditor handle, @NotNull ConfigFile config, @NotNull ConfigStore store) {
        // HEAD is read once, here; the returned data keeps this id even if HEAD moves later.
        final ObjectId head = handle.getHeadId();
        return new RepoData() {
            @NotNull
            @Override
            public Path getPath() {
                return path;
            }

            @Nullable
            @Override
            public ObjectId getHead() {
                return head;
            }

            @Override
            public String toString() {
                // For an unborn branch this prints as "<path> at null".
                return path + " at " + head;
            }
        };
    }

    @NotNull
    @Override
    Path getPath();

    /** HEAD's commit; null for an unborn branch. */
    @Nullable
    ObjectId getHead();

    /** What is known of HEAD. */
    @NotNull
    default RepoInfo getRepoInfo() {
        // Only the head is known here, so branch and upstream are null and ahead and behind are 0.
        return new RepoInfo(getHead(), null, null, 0, 0);
    }
}
