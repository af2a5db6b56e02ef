package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's working tree with its index, as a status scan saw it. */
public interface WorkTree {

    /** @param required whether a missing index file is an error; else it reads as empty */
    @NotNull
    IndexFile index(boolean required);

    /** The ref an index entry records: for a submodule, its commit; null if the entry records no object. */
    @Nullable
    static GitRef refOf(@NotNull IndexEntry entry) {
        // An entry without an object id gives no ref. The ref's name is the id's name.
        final ObjectId objectId = entry.getObjectId();
        return objectId != null ? new GitRef(objectId.getName(), objectId) : null;
    }
}
