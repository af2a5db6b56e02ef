package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A repository's refs as they were read once, listed for views and dialogs. */
public final class RefCache {

    @NotNull
    private final RepoRef refs;

    private RefCache(@NotNull RepoRef refs) {
        this.refs = refs;
    }

    @NotNull
    public static RefCache of(@NotNull CommentCharProvider repo) {
        // Reads the refs once; later changes in the repository don't show here.
        return new RefCache(repo.getRepoRef());
    }

    /** The local branches. */
    @NotNull
    public Items getBranches() {
        final List<RemoteItem> items = new ArrayList<>();
        for (RefName branch : refs.getBranches()) {
            // Items are named by short name, e.g. "main" for refs/heads/main.
            items.add(new Item(branch));
        }
        return new Items(items);
    }

    /** The branches and tags that point to the commit. */
    @NotNull
    public List<RefName> getRefsAt(@NotNull ObjectId commit) {
        final List<RefName> found = new ArrayList<>();
        for (RefName ref : refs.getAllRefs()) {
            // Local and remote branches and tags count; other refs, such as notes, are skipped.
            if ((ref.isBranch() || ref.isTag()) && commit.equals(refs.commitOf(ref))) {
                found.add(ref);
            }
        }
        return found;
    }

    /** Refs of one kind. */
    public static final class Items {
        @NotNull
        private final List<RemoteItem> list;

        Items(@NotNull List<RemoteItem> list) {
            // Copied, so changes to the caller's list don't show in the items.
            this.list = List.copyOf(list);
        }

        @NotNull
        public List getList() {
            return list;
        }
    }

    private record Item(@NotNull RefName ref) implements RemoteItem {
        @NotNull
        @Override
        public String getName() {
            return ref.getShortName();
        }
    }
}
