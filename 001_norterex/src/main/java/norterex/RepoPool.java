package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commits a repository's refs point to. */
public final class RepoPool {

    @NotNull
    private final Filter refs;
    @NotNull
    private final Set<ObjectId> commits = new HashSet<>();

    /**
     * The commit set is filled once, here. Refs without a commit are left out, while commitOf
     * still asks the filter on each call.
     */
    RepoPool(@NotNull Filter refs) {
        this.refs = refs;
        for (RefName ref : refs.getRefs()) {
            final ObjectId id = refs.commitOf(ref);
            if (id != null) {
                commits.add(id);
            }
        }
    }

    @Nullable
    public ObjectId commitOf(@NotNull RefName ref) {
        return refs.commitOf(ref);
    }

    /** Whether a ref points to the commit. */
    public boolean contains(@NotNull ObjectId commit) {
        return commits.contains(commit);
    }

    @NotNull
    public Collection<ObjectId> getCommits() {
        // This is the set itself, not a copy, so a change to it also changes contains.
        return commits;
    }
}
