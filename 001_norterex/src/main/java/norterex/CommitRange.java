/*
 * Item covering a range of commits from first to last, with the objects in between held in a list.
 * The header and context are kept next to the values passed to ItemBase.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitRange extends ItemBase {

    private final ObjectId header;
    private final List<Object> items;
    private final ObjectId last;
    private final ObjectId first;
    private final ItemContext context;

    public CommitRange(@NotNull ReviewRef reviewRef, @NotNull UrlBuilder urlBuilder, @NotNull EntryType type,
                       @NotNull ObjectId first, @NotNull ObjectId last, @NotNull List<Object> items,
                       @NotNull ItemContext itemContext, @Nullable ObjectId header, @NotNull ItemOptions itemOptions, @Nullable ItemInfo info) {
        super(reviewRef, urlBuilder, type, itemContext, info, itemOptions);
        this.header = header;
        this.first = first;
        this.last = last;
        // Stored as given, without a copy, so later changes made by the caller show through
        // getItems.
        this.items = items;
        this.context = itemContext;
    }

    public ObjectId getFirst() {
        return first;
    }

    public ObjectId getLast() {
        return last;
    }

    public List<Object> getItems() {
        return items;
    }
}
