package norterex;

import org.jetbrains.annotations.NotNull;

/** Collects the folders and their children that providers add to the branches view. */
public interface NodeCollector {

    void addFolder(@NotNull BrowserNode folder);

    /**
     * The child is shown under the given folder.
     */
    void addChild(@NotNull BrowserNode folder, @NotNull KeyedNode child);
}
