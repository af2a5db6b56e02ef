package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** A file of a repository as the windows refer to it: its path in the repository and the node it lies below. */
public interface FileReference extends CompareItem {

    /**
     * The path inside the repository, unlike resolvePath's path on disk.
     */
    @NotNull
    UrlBuilder getRef();

    @NotNull
    LocationNode getNode();

    @NotNull
    ReviewRef getLocation();

    @NotNull
    String getName();

    /** Where the file lies on disk. */
    @NotNull
    Path resolvePath();
}
