package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's refs (HEAD included) with the commits they point to, and its current branch, as read at one moment. */
public final class Filter {

    @NotNull
    private final Map<RefName, ObjectId> refs;
    @Nullable
    private final RefName currentBranch;

    private Filter(@NotNull Map<RefName, ObjectId> refs, @Nullable RefName currentBranch) {
        // The copy keeps the given map's order and can't be changed, so getRefs and equals see
        // only the state as read.
        this.refs = Collections.unmodifiableMap(new LinkedHashMap<>(refs));
        this.currentBranch = currentBranch;
    }

    /** Reads the refs; with peelTags, an annotated tag's ref gives the commit the tag points to. */
    @NotNull
    public static Filter of(@NotNull ConfigReader reader, boolean peelTags) {
        // HEAD's branch is kept even if unborn; findHead decides later whether an unborn branch
        // counts.
        return new Filter(reader.readRefs(peelTags), (RefName) reader.findHead(true).first);
    }

    /** The filter, or null for one without refs (so that filters without refs compare equal). */
    @Nullable
    public static Filter normalized(@Nullable Filter filter) {
        // Null and a filter without refs both come out as null.
        return filter == null || filter.refs.isEmpty() ? null : filter;
    }

    @NotNull
    public Set<RefName> getRefs() {
        return refs.keySet();
    }

    @Nullable
    public ObjectId commitOf(@NotNull RefName ref) {
        return refs.get(ref);
    }

    /** The checked out branch; for an unborn branch only if allowed. Null when HEAD is detached. */
    @Nullable
    public RefName findHead(boolean unbornAllowed) {
        // A current branch that has no entry in refs is unborn.
        return currentBranch != null && (unbornAllowed || refs.containsKey(currentBranch)) ? currentBranch : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Filter other && refs.equals(other.refs) && Objects.equals(currentBranch, other.currentBranch);
    }

    @Override
    public int hashCode() {
        // Only refs are hashed; equal filters have equal refs, so this agrees with equals.
        return refs.hashCode();
    }

    @Override
    public String toString() {
        return refs.size() + " refs, on " + currentBranch;
    }
}
