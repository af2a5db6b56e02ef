package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a GitHub account's organization accesses are reviewed. */
public interface OrgAccess {

    /** The page to review the accesses at. */
    @NotNull
    String getReviewUrl();
}
