package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A command on files of repositories, performed on all files of a repository at once. */
public abstract class FilesCommand extends EntryCommand {

    protected FilesCommand(@NotNull Collection<? extends RepositoryFile> changes) {
        super(changes, false);
    }

    /**
     * Final, so subclasses only implement performOnFiles.
     */
    @Nullable
    @Override
    protected final TrailerAction perform(@NotNull List<RepositoryFile> files, @NotNull TrailerContext context, @NotNull Console console,
                                          @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException {
        // All files of a repository go in a single call, passed only as their paths.
        return performOnFiles(files.stream().map(RepositoryFile::getFile).toList(), context, console, output, mode, cancelToken);
    }

    @Nullable
    @Override
    protected final TrailerAction performOnEntry(@NotNull RepositoryFile change, @NotNull TrailerContext context, @NotNull Console console,
                                                 @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException {
        // A single entry becomes a one-element list, so subclasses handle both cases alike.
        return performOnFiles(List.of(change.getFile()), context, console, output, mode, cancelToken);
    }

    /** @param selectedFiles the files' paths ({@link UrlBuilder}) in the repository */
    @Nullable
    protected abstract TrailerAction performOnFiles(List selectedFiles, TrailerContext context, Console console, Output response, Mode mode,
                                                    CancelToken cancelToken) throws GitException;
}
