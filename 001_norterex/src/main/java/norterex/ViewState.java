package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the refs view of a repository shows: the visible ref entries; with the repository's root if kept per repository. */
public final class ViewState {

    /**
     * No repository root and no visible refs.
     */
    public static final ViewState INITIAL = new ViewState(null, Set.of());

    @Nullable
    private final ReviewRef path;
    @NotNull
    private final Set<?> visibleRefs;

    public ViewState(@Nullable ReviewRef path, @NotNull Set<?> visibleRefs) {
        this.path = path;
        // Copied, so later changes to the caller's set don't reach this state; Set.copyOf rejects
        // null elements.
        this.visibleRefs = Set.copyOf(visibleRefs);
    }

    /** The state for the refs; a stash is shown when the stashes to show are known. */
    @NotNull
    public static ViewState of(@NotNull RefSnapshot refs, @NotNull StashSpec stashes) {
        final Set<Object> visible = new LinkedHashSet<>(refs.getVisibleRefs());
        // The stash ref is added only if there is one and the list of stashes to show is not
        // empty.
        if (refs.getStash() != null && !stashes.getStashes().isEmpty()) {
            visible.add(refs.getStash());
        }
        // States built here carry no repository root.
        return new ViewState(null, visible);
    }

    /** The repository root it belongs to, or null. */
    @Nullable
    public ReviewRef getPath() {
        return path;
    }

    @NotNull
    public Set<?> getVisibleRefs() {
        return visibleRefs;
    }
}
