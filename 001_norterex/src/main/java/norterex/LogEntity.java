package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file as of a commit: its path there, its blob and mode. */
public final class LogEntity {

    @NotNull
    private final UrlBuilder path;
    @Nullable
    private final ObjectId objectId;
    @NotNull
    private final FileMode fileMode;

    /**
     * The id may be null when the commit lacks the file; path and mode are required even then.
     */
    public LogEntity(@NotNull UrlBuilder path, @Nullable ObjectId objectId, @NotNull FileMode fileMode) {
        this.path = path;
        this.objectId = objectId;
        this.fileMode = fileMode;
    }

    @NotNull
    public UrlBuilder getPath() {
        return path;
    }

    /** The blob (a submodule's commit); null if the commit lacks the file. */
    @Nullable
    public ObjectId getObjectId() {
        return objectId;
    }

    @NotNull
    public FileMode getFileMode() {
        return fileMode;
    }
}
