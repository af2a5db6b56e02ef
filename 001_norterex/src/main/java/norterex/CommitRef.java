package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit taken as a merge or checkout source by its id. */
public final class CommitRef implements MergeSource {

    @NotNull
    private final ObjectId objectId;

    public CommitRef(@NotNull ObjectId objectId) {
        this.objectId = objectId;
    }

    @NotNull
    public ObjectId getObjectId() {
        return objectId;
    }

    /** The merge strategy git is given for it ({@code -s}); null for git's own choice, as for any commit named by its id. */
    @Nullable
    public String getStrategy() {
        return null;
    }

    @NotNull
    @Override
    public String getName() {
        // Named by the id itself.
        return objectId.getName();
    }

    @Override
    public boolean equals(Object o) {
        // Equal by id only, hashed the same way, so refs to one commit act as a single key in sets
        // and maps.
        return o instanceof CommitRef other && objectId.equals(other.objectId);
    }

    @Override
    public int hashCode() {
        return objectId.hashCode();
    }

    @Override
    public String toString() {
        return objectId.toString();
    }
}
