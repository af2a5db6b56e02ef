package norterex;

import org.jetbrains.annotations.NotNull;

/** Records in the log store where a repository's refs were when its model was refreshed. */
public final class LogRecorder {

    private LogRecorder() {
    }

    public static void record(@NotNull LogStore store, @NotNull RefName ref, @NotNull RepoHandle handle, @NotNull CommentCharProvider repo) {
        // The commit is the one the handle resolves for the ref now. The store accepts null.
        store.record(repo.getPath(), ref, handle.getRefId(ref));
    }
}
