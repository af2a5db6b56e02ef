package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** A file's mode in the index and in the working tree (e.g. 100644, 100755); null where it has none. */
public final class ModeInfo {

    /**
     * Both modes null, so isChanged is always false.
     */
    public static final ModeInfo DEFAULT = new ModeInfo(null, null);

    @Nullable
    private final String index;
    @Nullable
    private final String workTree;

    public ModeInfo(@Nullable String index, @Nullable String workTree) {
        this.index = index;
        this.workTree = workTree;
    }

    /** Whether the mode changed between index and working tree (e.g. the executable bit). */
    public boolean isChanged() {
        // A missing side counts as unchanged. 100644 against 100755 is a change; null against
        // 100644 is not.
        return index != null && workTree != null && !Objects.equals(index, workTree);
    }

    @Nullable
    public String getWorkTree() {
        return workTree;
    }
}
