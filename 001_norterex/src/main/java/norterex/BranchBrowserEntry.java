package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A branch of the branches view, with the pull requests shown below it. */
public interface BranchBrowserEntry {

    @NotNull
    RefName getBranchName();

    /**
     * Raw list; the element type is not checked at compile time.
     */
    @NotNull
    List getPullRequestNodes();

    void setPullRequestNodes(@NotNull List nodes);
}
