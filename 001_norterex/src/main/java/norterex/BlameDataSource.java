package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a blame reads its file's commits and contents, and the file. */
public interface BlameDataSource extends CommitSource {

    /**
     * The path of the file in the repository whose blame is read.
     */
    @NotNull
    UrlBuilder getFile();
}
