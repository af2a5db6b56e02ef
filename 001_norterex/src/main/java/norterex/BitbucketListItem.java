package norterex;

import org.jetbrains.annotations.NotNull;

/** A Bitbucket pull request as a node of the views. */
final class BitbucketListItem extends RequestEntryNode {

    BitbucketListItem(@NotNull BitbucketItem item, @NotNull ReviewContext context) {
        // All behaviour comes from RequestEntryNode; only the item type is fixed here.
        super(item, context);
    }
}
