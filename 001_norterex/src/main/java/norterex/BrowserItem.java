package norterex;

import org.jetbrains.annotations.NotNull;

/** What the branches view opens for a node, e.g. a pull request. */
public interface BrowserItem {

    /**
     * Never null; what the node opens in a browser.
     */
    @NotNull
    Target getTarget();
}
