package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a file's content for a comparison: from the working tree, the index or a commit. */
final class FileContentLoader {

    private FileContentLoader() {
    }

    /** The working-tree file's content and whether the index tracks the file; null if there is no such file. */
    @Nullable
    static CacheRequest loadWorkingFile(@NotNull Path file, @NotNull RepoHandle repo, @NotNull UrlBuilder path, @NotNull DateFormat format)
            throws GitException {
        // Missing files and directories give null.
        if (!Files.isRegularFile(file)) {
            return null;
        }
        // The file is opened only when the stream is asked for, and anew each time.
        final StreamCallbacks stream = () -> Files.newInputStream(file);
        // The flag is true when the index has an entry at the path.
        return new CacheRequest(stream, TreeRevision.INDEX.find(repo, path) != null);
    }

    /** The file's content in the index; null if the index has no file there. */
    @Nullable
    static StreamCallbacks loadFile(@NotNull UrlBuilder path, @NotNull DateFormat format, @NotNull RepoHandle repo) {
        // The index case of loadRevisionFile.
        return loadRevisionFile(repo, path, TreeRevision.INDEX, format);
    }

    /** The file's content in the tree (a commit's as {@link PendingStream}); null if the tree has no file there. */
    @Nullable
    static StreamCallbacks loadRevisionFile(@NotNull RepoHandle repo, @NotNull UrlBuilder path, @NotNull TreeRevision revision,
                                            @NotNull DateFormat format) {
        final CacheRequest entry = revision.find(repo, path);
        // No entry, or a submodule gitlink, which has no blob to read, gives null.
        if (entry == null || entry.first == FileMode.GITLINK) {
            return null;
        }
        final ObjectId blobId = (ObjectId) entry.second;
        final ObjectId commit = revision.commitOf(repo);
        // A tree with a commit gives a PendingStream. Otherwise, as for the index, the blob is
        // read fully into memory each time the stream is opened.
        if (commit != null) {
            return new PendingStream(new Revision(commit, path), blobId, repo.getConfigReader());
        }
        return () -> new ByteArrayInputStream(ConfigReader.readContent(repo.getConfigReader(), blobId, InputStream::readAllBytes));
    }
}
