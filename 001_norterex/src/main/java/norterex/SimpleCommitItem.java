/*
 * Item for exactly one commit; construction fails through Check unless the options report a single
 * commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SimpleCommitItem extends ItemBase {

    public SimpleCommitItem(@NotNull ReviewRef reviewRef, @NotNull UrlBuilder urlBuilder, @NotNull EntryType type,
                            @NotNull ItemContext itemContext, @NotNull ItemOptions itemOptions, @Nullable ItemInfo info) {
        super(reviewRef, urlBuilder, type, itemContext, info, itemOptions);
        // Checked after super, so the base is fully built before the options are verified.
        Check.isTrue(itemOptions.isSingleCommit());
    }
}
