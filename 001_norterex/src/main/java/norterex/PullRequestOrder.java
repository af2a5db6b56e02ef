package norterex;

import java.util.Comparator;

/** Pull requests, the newest first. */
final class PullRequestOrder {

    /**
     * Reversed natural order of the creation value, so later ones come first; a null value fails
     * the comparison.
     */
    static final Comparator<PullRequest> COMPARATOR = Comparator.comparing(PullRequest::getCreated).reversed();

    private PullRequestOrder() {
    }
}
