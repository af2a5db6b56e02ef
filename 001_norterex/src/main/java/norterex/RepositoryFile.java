package norterex;

import org.jetbrains.annotations.NotNull;

/** A file of a repository's working tree. */
public interface RepositoryFile {

    @NotNull
    ReviewRef getRepository();

    @NotNull
    UrlBuilder getFile();
}
