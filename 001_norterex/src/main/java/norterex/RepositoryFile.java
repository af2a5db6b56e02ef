package norterex;

import org.jetbrains.annotations.NotNull;

/** A file of a repository's working tree. */
public interface RepositoryFile {

    @NotNull
    ReviewRef getRepository();

    @NotNull
    UrlBuilder getFile();

    /** What the file is on disk now. */
    @NotNull
    default FileKind getFileType() {
        // Looks at the disk on each call, so the answer can change between calls.
        return FileKinds.kindOf(getRepository().pathFor(getFile()));
    }
}
