package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file of the working tree in its repository; without a file, the repository's root. */
final class PathEntryImpl implements RepositoryFile {

    @NotNull
    private final ReviewRef repository;
    @Nullable
    private final FileEntry file;

    PathEntryImpl(@NotNull ReviewRef repository, @Nullable FileEntry file) {
        this.repository = repository;
        this.file = file;
    }

    @NotNull
    @Override
    public ReviewRef getRepository() {
        return repository;
    }

    @NotNull
    @Override
    public UrlBuilder getFile() {
        // Without a file the entry stands for the repository's root.
        return file != null ? file.getPath() : UrlBuilder.ROOT;
    }

    @Override
    public String toString() {
        // Shown as the repository path and the file, joined by a colon.
        return repository.getPath() + ":" + getFile();
    }
}
