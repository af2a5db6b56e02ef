package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Takes the items that providers add to a log's selection. */
public interface ItemSink {

    /** An item at the commit, e.g. a pull request's version, shown in the tab. */
    void add(@NotNull LinkTarget link, @NotNull ObjectId commitId, @NotNull TabDescriptor tab, @Nullable String label);

    /** The group of a hosting provider's pull request refs. */
    void addRoot(@NotNull NodeLocation root);

    /** A hosting provider's pull request ref at its commit, in the group. */
    void add(@NotNull LinkTarget link, @NotNull ObjectId commitId, @NotNull NodeLocation root, @NotNull RefName ref);
}
