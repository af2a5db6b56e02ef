package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes the review items for the tabs they are shown in. */
public interface TabItemSink {

    /**
     * One call per item, with the tab the item is shown in.
     */
    void add(@NotNull ReviewTab tab, @NotNull ReviewTreeItem item);
}
