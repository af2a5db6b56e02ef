package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file or submodule of a working-tree model that a scan found changed, untracked or (a submodule) present. */
public final class ModelEntry {

    @NotNull
    private final ObjectId target;
    @NotNull
    private final ObjectId source;
    @NotNull
    private final NodeFactory owner;
    @NotNull
    private final EntryType type;
    @Nullable
    private final FileState state;
    @Nullable
    private final ContentInfo content;
    @Nullable
    private final SubmoduleEvent submodule;
    @NotNull
    private final ModeInfo mode;
    @Nullable
    private final SubmoduleState submoduleState;
    private final boolean tracked;
    private final long size;
    private final long timestamp;
    @NotNull
    private final Tristate tristate;

    /**
     * Fields are stored as given, with no checks or copies, so callers must keep the nullability
     * each getter states.
     */
    private ModelEntry(@NotNull ObjectId target, @NotNull ObjectId source, @NotNull NodeFactory owner, @NotNull EntryType type, @Nullable FileState state,
                       @Nullable ContentInfo content, @Nullable SubmoduleEvent submodule, @NotNull ModeInfo mode, @Nullable SubmoduleState submoduleState,
                       boolean tracked, long size, long timestamp, @NotNull Tristate tristate) {
        this.target = target;
        this.source = source;
        this.owner = owner;
        this.type = type;
        this.state = state;
        this.content = content;
        this.submodule = submodule;
        this.mode = mode;
        this.submoduleState = submoduleState;
        this.tracked = tracked;
        this.size = size;
        this.timestamp = timestamp;
        this.tristate = tristate;
    }

    /**
     * @param id     the entry's path id
     * @param source the path id it was renamed from, else its own
     * @param owner  the state of the model it belongs to
     */
    @NotNull
    public static ModelEntry create(@NotNull ObjectId id, @NotNull ObjectId source, @NotNull NodeFactory owner, @NotNull EntryType type,
                                    @Nullable FileState state, @Nullable ContentInfo content, @Nullable SubmoduleEvent submodule, @NotNull ModeInfo mode,
                                    @Nullable SubmoduleState submoduleState, boolean tracked, long size, long timestamp, @NotNull Tristate tristate) {
        return new ModelEntry(id, source, owner, type, state, content, submodule, mode, submoduleState, tracked, size, timestamp, tristate);
    }

    /** The entry as seen from a repository whose root is at the given path. */
    @NotNull
    public static ModelEntry withRoot(@NotNull ModelEntry entry, @NotNull UrlBuilder root) {
        // An entry of the root repository keeps its ids, so the same instance is returned.
        if (root.isRoot()) {
            return entry;
        }
        // Both the path id and the source id are rebased on the root, so a renamed entry's source
        // stays in the same repository. The source must be a path id, like the target. All other
        // fields carry over unchanged.
        return new ModelEntry(ModelUtils.idOf(root.combine(entry.getPath())), ModelUtils.idOf(root.combine(ModelUtils.requirePath(entry.source))), entry.owner,
                              entry.type, entry.state, entry.content, entry.submodule, entry.mode, entry.submoduleState, entry.tracked, entry.size,
                              entry.timestamp, entry.tristate);
    }

    /** The entry's path id. */
    @NotNull
    public ObjectId getTarget() {
        return target;
    }

    /**
     * Equals the target unless the entry was renamed.
     */
    @NotNull
    public ObjectId getSource() {
        return source;
    }

    @NotNull
    public UrlBuilder getPath() {
        return ModelUtils.requirePath(target);
    }

    @NotNull
    NodeFactory getOwner() {
        return owner;
    }

    @NotNull
    public EntryType getType() {
        return type;
    }

    /** A file's state; null for a submodule. */
    @Nullable
    public FileState getState() {
        return state;
    }

    @Nullable
    public ContentInfo getContent() {
        return content;
    }

    /** What the scan found of a submodule; null for a file. */
    @Nullable
    public SubmoduleEvent getSubmodule() {
        return submodule;
    }

    @NotNull
    public ModeInfo getMode() {
        return mode;
    }

    @Nullable
    public SubmoduleState getSubmoduleState() {
        return submoduleState;
    }

    public boolean isTracked() {
        return tracked;
    }

    public long getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @NotNull
    public Tristate getTristate() {
        return tristate;
    }

    /** Whether the entry shows a change (an untracked file does). */
    public boolean isChanged() {
        // When there is a file state, it alone decides, and the submodule event is not looked at.
        if (state != null) {
            return state.isUntracked() || StatusUtils.isChanged(state.getStatus(), null);
        }
        // An entry with neither a file state nor a submodule event never counts as changed.
        return submodule != null && StatusUtils.isChanged(null, submodule.getStatus());
    }

    @Override
    public String toString() {
        // Shows the file state, else the submodule status, else the entry type.
        return getPath() + " (" + (state != null ? state : submodule != null ? submodule.getStatus() : type) + ")";
    }
}
