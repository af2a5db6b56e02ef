package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The refs of a repository with the commits they point to. */
public interface CommitPool {
    @NotNull
    Set<RefName> getRefs();

    /** The commit the ref points to, or null if the ref is unknown. */
    @Nullable
    ObjectId idOf(@NotNull RefName ref);

    /** The repository's refs (HEAD and all under refs/) as they are now; with peelTags, annotated tags give their commits. */
    @NotNull
    static CommitPool create(@NotNull ConfigReader reader, boolean peelTags) {
        // Refs are read once, when the pool is made. Later changes to refs are not seen.
        final Map<RefName, ObjectId> refs = reader.readRefs(peelTags);
        return new CommitPool() {
            @Override
            public Set<RefName> getRefs() {
                // A read-only view of the keys.
                return Collections.unmodifiableSet(refs.keySet());
            }

            @Override
            public ObjectId idOf(@NotNull RefName ref) {
                // Null for a ref not read at creation.
                return refs.get(ref);
            }
        };
    }
}
