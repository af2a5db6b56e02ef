package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A repository as the windows and the commands on it know it. */
public interface Repository {

    @NotNull
    ReviewRef getReviewRef();

    /** Registers a handler told when the repository is opened or closed. */
    void addStateHandler(@NotNull StateHandler handler);

    void removeStateHandler(@NotNull StateHandler handler);

    /** The files of the repository that windows show on their own (see {@link FileNode}); none by default. */
    @NotNull
    default Collection<FileNode> getFiles() {
        // The empty list is immutable.
        return List.of();
    }

    /** A new lookup by keys of the repository. */
    @NotNull
    default Index createIndex() {
        // Each call makes a new Index, never a shared one.
        return new Index();
    }
}
