package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A reflog entry: where the ref pointed before and after, and the reflog message. */
public final class HeadPair {

    @Nullable
    private final ObjectId oldId;
    @Nullable
    private final ObjectId newId;
    @NotNull
    private final String message;

    public HeadPair(@Nullable ObjectId oldId, @Nullable ObjectId newId, @NotNull String message) {
        this.oldId = oldId;
        this.newId = newId;
        this.message = message;
    }

    /** Null when the ref was created. */
    @Nullable
    public ObjectId getOld() {
        return oldId;
    }

    /** Null when the ref was deleted. */
    @Nullable
    public ObjectId getNew() {
        return newId;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return oldId + " -> " + newId + ": " + message;
    }
}
