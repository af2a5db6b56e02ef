package norterex;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The commits the log focuses on (or, negated, leaves out): commits given by id and refs given by name. */
public class FocusSpec {

    @NotNull
    private final Set<RefName> entries;
    @NotNull
    private final Set<ObjectId> commits;
    private final boolean negated;
    private final boolean forceReload;

    protected FocusSpec(@NotNull Set<RefName> entries, @NotNull Set<ObjectId> commits, boolean negated, boolean forceReload) {
        // Set.copyOf makes unmodifiable copies, merges duplicates and throws on null elements.
        this.entries = Set.copyOf(entries);
        this.commits = Set.copyOf(commits);
        this.negated = negated;
        this.forceReload = forceReload;
    }

    /** The focus on the commits given by id. */
    @NotNull
    public static FocusSpec of(@NotNull Set<ObjectId> commits) {
        return new FocusSpec(Set.of(), commits, false, false);
    }

    /** The focus on the commits (a set of {@link ObjectId}s or {@link CommitIdSets}) instead of the spec's own. */
    @NotNull
    public static FocusSpec withRefs(@NotNull FocusSpec spec, @NotNull Set commits, boolean forceReload) {
        // The spec's own refs and commits are dropped; only negated is carried over.
        return new FocusSpec(Set.of(), CommitIdSets.of(commits), spec.negated, forceReload);
    }

    /** The refs given by name. */
    @NotNull
    public Set<RefName> getEntries() {
        return entries;
    }

    /** The commits given by id. */
    @NotNull
    public Set<ObjectId> refs() {
        // Despite the name, this returns the commit ids; the refs come from getEntries.
        return commits;
    }

    /** The commits given by id, each as a {@link CommitIdSets}. */
    @NotNull
    public Set<CommitIdSets> getCommits() {
        // A new set on every call, in the iteration order of the commit set.
        final Set<CommitIdSets> result = new LinkedHashSet<>();
        for (ObjectId commit : commits) {
            result.add(new CommitIdSets(commit));
        }
        return result;
    }

    public boolean isNegated() {
        return negated;
    }

    /** Whether the log is to be read again even if it shows the commits already. */
    public boolean isForceReload() {
        return forceReload;
    }

    /** All commits of the focus, the refs' as the snapshot has them. */
    @NotNull
    public Set<ObjectId> resolve(@NotNull RepoSnapshot snapshot) {
        // The given ids come first, then the refs' commits in entries order; a ref the snapshot
        // lacks adds nothing.
        final Set<ObjectId> resolved = new LinkedHashSet<>(commits);
        for (RefName ref : entries) {
            final ObjectId id = snapshot.config.commitOf(ref);
            if (id != null) {
                resolved.add(id);
            }
        }
        return resolved;
    }

    @Override
    public boolean equals(Object o) {
        // The classes must match exactly, so a FocusSpec never equals a FocusFilter. forceReload
        // is not compared, so specs that differ only in it are equal.
        return o != null && o.getClass() == getClass() && entries.equals(((FocusSpec) o).entries) && commits.equals(((FocusSpec) o).commits)
               && negated == ((FocusSpec) o).negated;
    }

    @Override
    public int hashCode() {
        // forceReload is left out of the hash, as it is in equals.
        return Objects.hash(entries, commits, negated);
    }

    @Override
    public String toString() {
        // E.g. "not [refs][ids]".
        return (negated ? "not " : "") + entries + commits;
    }
}
