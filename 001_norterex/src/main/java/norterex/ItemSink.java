package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Takes the items that providers add to a log's selection. */
public interface ItemSink {

    /** An item at the commit, e.g. a pull request's version, shown in the tab. */
    void add(@NotNull LinkTarget link, @NotNull ObjectId commitId, @NotNull TabDescriptor tab, @Nullable String label);

    /** The group of the branches view that the refs are shown in. */
    void addGroup(@NotNull NodeLocation group);

    /** A pull request's ref at its head commit, in the group. */
    void addRef(@NotNull LinkTarget link, @NotNull ObjectId commitId, @NotNull NodeLocation group, @NotNull RefName ref);
}
