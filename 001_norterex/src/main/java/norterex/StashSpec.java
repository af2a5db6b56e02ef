package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Which stashes the log shows, by their commits. */
public final class StashSpec {

    /** Not read yet. */
    public static final StashSpec INITIAL = new StashSpec(Set.of());
    /** No stashes. */
    public static final StashSpec EMPTY = new StashSpec(Set.of());

    @NotNull
    private final Set<ObjectId> stashes;

    private StashSpec(@NotNull Set<ObjectId> stashes) {
        this.stashes = Set.copyOf(stashes);
    }

    /** The stash of the refs. */
    @NotNull
    public static StashSpec of(@NotNull CommentCharProvider repo, @NotNull RefSnapshot refs) {
        final Set<ObjectId> stashes = new LinkedHashSet<>();
        final StashRefEntry top = refs.getStash();
        if (top != null) {
            stashes.add(top.getStash().getCommitId());
        }
        return stashes.isEmpty() ? EMPTY : new StashSpec(stashes);
    }

    @NotNull
    public Set<ObjectId> getStashes() {
        return stashes;
    }

    @Override
    public String toString() {
        return this == INITIAL ? "initial" : stashes.toString();
    }
}
