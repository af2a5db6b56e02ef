package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A folder of the branches view that holds no ref, e.g. "Pull Requests". */
public final class VirtualFolderNode implements BrowserNode {

    @NotNull
    private final String key;
    private final int order;
    @Nullable
    private final BrowserNode parent;
    @NotNull
    private List children = new ArrayList();

    public VirtualFolderNode(@NotNull String key, int order, @Nullable BrowserNode parent) {
        this.key = key;
        this.order = order;
        this.parent = parent;
    }

    @NotNull
    public List getChildren() {
        return children;
    }

    public void setChildren(@NotNull List children) {
        this.children = children;
    }
}
