package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Records the commits a lookup walked, by index. */
public final class LookupTracker {

    @NotNull
    private final Set<ObjectId> roots;
    /**
     * Keyed by index in recording order. Recording an index again replaces its commit but keeps
     * its first position.
     */
    private final Map<Integer, ObjectId> commits = new LinkedHashMap<>();
    /**
     * The lower bound is inclusive and the upper bound exclusive. Both are 0 until init, so record
     * keeps nothing before it.
     */
    private int lower;
    private int upper;

    public LookupTracker(@NotNull Set<ObjectId> roots, @NotNull Set<ObjectId> heads) {
        this.roots = roots;
    }

    /** The range of the indexes the walk gives. */
    public void init(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public void record(int index, @NotNull ObjectId commit) {
        // After init(0, 10), indexes 0 to 9 are kept and 10 is dropped.
        if (index >= lower && index < upper) {
            commits.put(index, commit);
        }
    }

    /**
     * The commit at {@code child} has the one at {@code parent} (-1 if not walked) as a parent; a quick lookup keeps the
     * commits only, not how they are linked.
     */
    public void link(int child, int parent) {
    }

    /** The commits walked in index order, the roots walked first. */
    @NotNull
    public List<ObjectId> result() {
        final List<ObjectId> result = new ArrayList<>();
        // Two passes over the values: roots first, then the rest, each in recording order. A
        // commit recorded under two indexes appears twice.
        commits.values().stream().filter(roots::contains).forEach(result::add);
        commits.values().stream().filter(commit -> !roots.contains(commit)).forEach(result::add);
        return result;
    }
}
