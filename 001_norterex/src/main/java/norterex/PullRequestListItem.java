package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's pull request in the list of review items. */
public final class PullRequestListItem extends RequestEntryNode {

    /**
     * Adds nothing to RequestEntryNode; only the type marks a hosting provider's pull request.
     */
    public PullRequestListItem(@NotNull Commentable request, @NotNull ReviewContext context) {
        super(request, context);
    }
}
