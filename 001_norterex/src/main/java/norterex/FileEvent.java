package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file a scan found changed (or untracked), by its path id; renamed files come from another path. */
public final class FileEvent {

    @NotNull
    private final ObjectId id;
    /**
     * The same as id when the file was not renamed.
     */
    @NotNull
    private final ObjectId sourceId;
    @NotNull
    private final FileState fileState;
    @Nullable
    private final ContentInfo content;
    @NotNull
    private final ModeInfo mode;
    /**
     * Both size and timestamp are 0 for a deleted file.
     */
    private final long size;
    private final long timestamp;

    public FileEvent(@NotNull ObjectId id, @NotNull ObjectId sourceId, @NotNull FileState fileState, @Nullable ContentInfo content, @NotNull ModeInfo mode,
                     long size, long timestamp) {
        this.id = id;
        this.sourceId = sourceId;
        this.fileState = fileState;
        this.content = content;
        this.mode = mode;
        this.size = size;
        this.timestamp = timestamp;
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    /** The id of the path the file was renamed from, else its own. */
    @NotNull
    public ObjectId getSourceId() {
        return sourceId;
    }

    @NotNull
    public FileState getFileState() {
        return fileState;
    }

    @Nullable
    public ContentInfo getContent() {
        return content;
    }

    @NotNull
    public ModeInfo getMode() {
        return mode;
    }

    public boolean isTracked() {
        return !fileState.isUntracked();
    }

    /** Bytes; 0 for a deleted file. */
    public long getSize() {
        return size;
    }

    /** Last modified (ms); 0 for a deleted file. */
    public long getTimestamp() {
        return timestamp;
    }

    /** How much of the change is staged. */
    @NotNull
    public Tristate getTristate() {
        // Staged when the index status is not unchanged. Unstaged when the work tree status is not
        // unchanged or the file is untracked. Changes on both sides give partial, on the index
        // alone full, and an untracked file none.
        final boolean staged = fileState.getIndexStatus() != FileStatus.unchanged;
        final boolean unstaged = fileState.getWorkTreeStatus() != FileStatus.unchanged || fileState.isUntracked();
        return staged && unstaged ? Tristate.partial : staged ? Tristate.full : Tristate.none;
    }
}
