package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A focus on refs of one kind: the given ones, or all of that kind if none are given (see {@link #all()}). */
public final class FocusFilter extends FocusSpec {

    @NotNull
    private final FilterKind kind;

    public FocusFilter(@NotNull FilterKind kind, @NotNull Set<RefName> targets) {
        // The targets are the entries; no commit ids, not negated, no forced reload.
        super(targets, Set.of(), false, false);
        this.kind = kind;
    }

    /** No targets: all refs of the kind. */
    @NotNull
    public static Set<RefName> all() {
        return Set.of();
    }

    @NotNull
    public FilterKind getKind() {
        return kind;
    }

    /** The refs given; empty for all of the kind. */
    @NotNull
    public Set<RefName> targets() {
        return getEntries();
    }

    @NotNull
    @Override
    public Set<ObjectId> resolve(@NotNull RepoSnapshot snapshot) {
        // Given targets resolve as in FocusSpec, so refs outside the kind are not dropped.
        if (!targets().isEmpty()) {
            return super.resolve(snapshot);
        }
        final Set<ObjectId> resolved = new LinkedHashSet<>();
        // With no targets, every ref of the kind counts as the snapshot has it; refs without a
        // commit are skipped, and refs that share a commit give it once.
        for (RefName ref : snapshot.config.getAllRefs()) {
            final ObjectId id = kind.matches(ref) ? snapshot.config.commitOf(ref) : null;
            if (id != null) {
                resolved.add(id);
            }
        }
        return resolved;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already requires the same class, so the cast cannot fail.
        return super.equals(o) && kind == ((FocusFilter) o).kind;
    }

    @Override
    public int hashCode() {
        // Adds the kind to FocusSpec's hash, just as equals adds it to FocusSpec's comparison.
        return super.hashCode() * 31 + kind.hashCode();
    }
}
