package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A directory of the merged tree index: its path, the paths it merges from, and its state. */
public interface TreeNodeLike {

    @NotNull
    UrlBuilder getId();

    @NotNull
    List<UrlBuilder> getParents();

    boolean isConflicted();

    /** Whether the whole subtree below is known. */
    boolean isComplete();
}
