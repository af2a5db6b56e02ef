package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The tags of a repository at a commit. */
@FunctionalInterface
public interface TagProvider {

    /**
     * Empty, never null, when no tag points at the commit.
     */
    @NotNull
    List<RefName> getTags(@NotNull ObjectId commit);
}
