package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Which commits the log starts from: HEAD and the branches of the refs, with tags and further commits if asked. */
public final class FetchSpec {

    @NotNull
    private final RepoRef refs;
    @NotNull
    private final Set<ObjectId> extra;
    private final boolean withRemotes;
    private final boolean withTags;

    private FetchSpec(@NotNull RepoRef refs, @NotNull Set<ObjectId> extra, boolean withRemotes, boolean withTags) {
        this.refs = refs;
        this.extra = extra;
        this.withRemotes = withRemotes;
        this.withTags = withTags;
    }

    @NotNull
    public static FetchSpec of(@NotNull RepoRef refs, @Nullable Set<ObjectId> extra, boolean withRemotes, boolean withTags) {
        // Copying detaches the set from the caller's and makes it unchangeable; a null set means
        // no extra commits.
        return new FetchSpec(refs, extra != null ? Set.copyOf(extra) : Set.of(), withRemotes, withTags);
    }

    /** HEAD's commit, null for an unborn branch. */
    @Nullable
    public ObjectId getHead() {
        return refs.headCommit();
    }

    /** The commits to start from. */
    @NotNull
    public Set<ObjectId> getHeads() {
        // The extra commits come first. The linked set keeps that order and drops a commit that
        // several refs point to.
        final Set<ObjectId> heads = new LinkedHashSet<>(extra);
        for (RefName ref : refs.getAllRefs()) {
            // && binds tighter than ||, so remote branches and tags count only when asked for.
            // HEAD and local branches always count.
            if (ref.isHead() || ref.isLocal() || withRemotes && ref.isRemote() || withTags && ref.isTag()) {
                final ObjectId id = refs.commitOf(ref);
                // A ref that resolves to no commit is skipped.
                if (id != null) {
                    heads.add(id);
                }
            }
        }
        return heads;
    }
}
