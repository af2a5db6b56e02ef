package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref as git names it, with the object it points to; for a submodule entry, named by its commit. */
public final class GitRef {

    @NotNull
    private final String fullName;
    @NotNull
    private final ObjectId objectId;

    public GitRef(@NotNull String fullName, @NotNull ObjectId objectId) {
        this.fullName = fullName;
        this.objectId = objectId;
    }

    @NotNull
    public String getFullName() {
        return fullName;
    }

    @NotNull
    public ObjectId getObjectId() {
        return objectId;
    }

    /**
     * Only the full name is shown, so refs appear in lists and logs as git names them.
     */
    @Override
    public String toString() {
        return fullName;
    }
}
