package norterex;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the log graph shows: the branch scope, a filter, a focus and the graph options. */
public final class GraphRoots {
    @NotNull private final BranchScope scope;
    @Nullable private final Filter filter;
    @Nullable private final FocusSpec focus;
    @Nullable private final GraphOptions options;

    private GraphRoots(@NotNull BranchScope scope, @Nullable Filter filter, @Nullable FocusSpec focus, @Nullable GraphOptions options) {
        this.scope = scope;
        this.filter = filter;
        this.focus = focus;
        this.options = options;
    }

    @NotNull
    public static GraphRoots create(@NotNull BranchScope scope, @Nullable Filter filter, @Nullable FocusSpec focus, @Nullable GraphOptions options) {
        return new GraphRoots(scope, filter, focus, options);
    }

    /** Whether both are the same roots (or both none). */
    public static boolean matches(@Nullable GraphRoots a, @Nullable GraphRoots b) {
        // True when both are null, false when only one is.
        return Objects.equals(a, b);
    }

    /** Whether a graph of the current roots shows all that the roots show: the same refs, the same options, and the focus if any. */
    public static boolean isContainedIn(@NotNull GraphRoots roots, @Nullable GraphRoots current) {
        // A roots without a focus is contained in a current roots with any focus. A focused roots
        // needs the same focus. Scope is compared by identity here, unlike equals.
        return current != null && roots.scope == current.scope && Objects.equals(roots.filter, current.filter)
               && Objects.equals(roots.options, current.options) && (roots.focus == null || roots.focus.equals(current.focus));
    }

    /** The same roots with the focus. */
    @NotNull
    public GraphRoots withFocus(@Nullable FocusSpec focus) {
        return new GraphRoots(scope, filter, focus, options);
    }

    @Nullable
    public Filter filter() {
        return filter;
    }

    /** The commits to focus on, or null. */
    @Nullable
    public FocusSpec focus() {
        return focus;
    }

    @Nullable
    public GraphOptions options() {
        return options;
    }

    /** Whether the log shows the stashes too. */
    public boolean includesStash() {
        // With no options, stashes are not shown.
        return options != null && options.isShowStashes();
    }

    /** The refs the log starts from: those of the scope that the filter (if any) selects and that point to a commit. */
    @NotNull
    public Set<RefName> rootsFor(@NotNull RepoRef refs, @NotNull RefSnapshot snapshot, @NotNull StashSpec stashes, @NotNull ProviderStateMerger provider) {
        // LinkedHashSet keeps the order of getAllRefs() and holds each ref once.
        final Set<RefName> roots = new LinkedHashSet<>();
        for (RefName ref : refs.getAllRefs()) {
            // A null filter selects every ref in scope. A ref without a commit is never a root.
            if (scope.includes(ref) && (filter == null || filter.getRefs().contains(ref)) && refs.commitOf(ref) != null) {
                roots.add(ref);
            }
        }
        return roots;
    }

    /** The roots for the current refs: a focus on refs of which none is left is dropped. */
    @NotNull
    public GraphRoots withRoots(@NotNull RepoRef refs, @NotNull RefSnapshot snapshot, @NotNull StashSpec stashes, @NotNull ProviderStateMerger provider) {
        // The focus is dropped only when it has entries, its refs() are empty, and no entry
        // resolves to a commit. An empty focus is kept.
        if (focus != null && !focus.getEntries().isEmpty() && focus.refs().isEmpty()
            && focus.getEntries().stream().noneMatch(ref -> refs.commitOf(ref) != null)) {
            return new GraphRoots(scope, filter, null, options);
        }
        // Unchanged roots return this same instance.
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GraphRoots)) {
            return false;
        }
        final GraphRoots other = (GraphRoots) o;
        return scope.equals(other.scope) && Objects.equals(filter, other.filter) && Objects.equals(focus, other.focus)
               && Objects.equals(options, other.options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scope, filter, focus, options);
    }

    @Override
    public String toString() {
        return "roots(" + scope + ", filter=" + filter + ", focus=" + focus + ")";
    }
}
