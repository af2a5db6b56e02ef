package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lets the review providers take a repository: the hosting provider of its site, or the distributed reviews. */
interface AcceptCallback {

    /** The provider takes the repository if the site is given, else it drops what it had of it; whether it took it. */
    boolean apply(@NotNull PullRequestProvider provider, @Nullable SiteIndex site);

    /** The distributed reviews take the repository if allowed, else drop what they had; whether they took it. */
    boolean apply(@NotNull PullRequestManager manager, boolean allowed);
}
