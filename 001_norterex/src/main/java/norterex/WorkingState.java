package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The operation a working tree is in the middle of: its state, the message prepared for it, and the branch it works on. */
public final class WorkingState {

    @NotNull
    private final RepoState state;
    @Nullable
    private final String message;
    @Nullable
    private final RefName headName;
    @NotNull
    private final BisectState bisectState;

    WorkingState(@NotNull RepoState state, @Nullable String message, @Nullable RefName headName, @NotNull BisectState bisectState) {
        this.state = state;
        this.message = message;
        this.headName = headName;
        this.bisectState = bisectState;
    }

    /** Reads the state of the working tree whose (per-worktree) repository directory is given. */
    @NotNull
    public static WorkingState read(@NotNull Path gitDir) {
        final RepoState state = RepoState.read(gitDir);
        // Null if missing or unreadable.
        final String message = readFile(gitDir.resolve("MERGE_MSG"));
        // rebase-merge is asked first, then rebase-apply. A value not starting with "refs/" gives
        // no branch.
        String head = readFile(gitDir.resolve("rebase-merge").resolve("head-name"));
        if (head == null) {
            head = readFile(gitDir.resolve("rebase-apply").resolve("head-name"));
        }
        return new WorkingState(state, message, head != null && head.startsWith("refs/") ? RefName.of(head.trim()) : null, BisectState.read(gitDir));
    }

    @NotNull
    public RepoState getState() {
        return state;
    }

    /** The message git prepared (MERGE_MSG), or null. */
    @Nullable
    public String getMessage() {
        return message;
    }

    @NotNull
    public BisectState getBisectState() {
        return bisectState;
    }

    /** The branch a rebase works on, or null. */
    @Nullable
    public RefName getHeadName() {
        return headName;
    }

    @Nullable
    private static String readFile(@NotNull Path file) {
        try {
            // A missing file, a directory or a read error gives null, never an exception. Trailing
            // white space, including the final newline, is stripped.
            return Files.isRegularFile(file) ? Files.readString(file, StandardCharsets.UTF_8).stripTrailing() : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return state + (headName != null ? " on " + headName : "");
    }
}
