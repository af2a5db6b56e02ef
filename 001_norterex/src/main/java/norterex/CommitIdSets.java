package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A commit as an item of commit sets; {@link #of} turns a set of such items or plain ids into ids. */
public final class CommitIdSets {

    @NotNull
    private final ObjectId id;

    public CommitIdSets(@NotNull ObjectId id) {
        this.id = id;
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    /** The commit ids of the items ({@link ObjectId}s or {@code CommitIdSets}). */
    @NotNull
    public static Set<ObjectId> of(@NotNull Set items) {
        // Keeps the items' order and drops duplicates. An id and a wrapper of the same id give one
        // entry.
        final Set<ObjectId> ids = new LinkedHashSet<>();
        for (Object item : items) {
            // Any other item type fails the cast with a ClassCastException; a null item is added
            // as null.
            ids.add(item instanceof CommitIdSets commit ? commit.id : (ObjectId) item);
        }
        return ids;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by id only, matching hashCode.
        return o instanceof CommitIdSets other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return ObjectIds.shortName(id);
    }
}
