package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The branches view's nodes of a repository. */
public interface BranchBrowserModel {

    @NotNull
    ReviewRef getReviewRef();

    /**
     * Raw lists; their element types are not checked.
     */
    @NotNull
    List getBranchEntries();

    @NotNull
    List getPullRequestNodes();
}
