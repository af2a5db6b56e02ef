package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A submodule a scan found, by its path id. */
public final class SubmoduleEvent {

    @NotNull
    private final ObjectId id;
    @NotNull
    private final SubmoduleStatus status;
    /**
     * Null when the submodule is not checked out.
     */
    @Nullable
    private final ContentInfo content;

    public SubmoduleEvent(@NotNull ObjectId id, @NotNull SubmoduleStatus status, @Nullable ContentInfo content) {
        this.id = id;
        this.status = status;
        this.content = content;
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    /** The submodule's own path id. */
    @NotNull
    public ObjectId getSourceId() {
        // This returns the same id as getId.
        return id;
    }

    @NotNull
    public SubmoduleStatus getStatus() {
        return status;
    }

    /** How its checked out commit differs from the recorded one, or null if not checked out. */
    @Nullable
    public ContentInfo getContent() {
        return content;
    }
}
