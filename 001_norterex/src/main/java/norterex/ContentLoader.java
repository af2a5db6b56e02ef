package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads a file's content from a revision through the object store. */
public final class ContentLoader {

    /**
     * Only this many leading bytes are checked for a NUL; a NUL further on is not seen.
     */
    private static final int BINARY_PROBE = 8000;

    private final boolean skipBinary;

    /** @param skipBinary binary content (a NUL byte near the start) loads as nothing */
    public ContentLoader(boolean skipBinary) {
        this.skipBinary = skipBinary;
    }

    /** The file's content in the revision's commit; null if the commit has no such file or it is skipped as binary. */
    @Nullable
    public static LoadedContent load(@NotNull Revision revision, @NotNull RepoAccess repo, @NotNull ContentLoader loader) throws IOException {
        final ConfigReader reader = repo.getConfig();
        final CommitInfo commit = reader.findCommit(revision.getCommit());
        // An unknown commit gives null, not an error.
        if (commit == null) {
            return null;
        }
        final LogEntity file;
        try {
            file = new EntryTypeResolver(reader).findInTree(commit.getTree(), revision.getPath(), false);
        } catch (GitException e) {
            throw new IOException(e);
        }
        // Directories and submodule entries have no file content to load.
        if (file == null || file.getFileMode() == FileMode.TREE || file.getFileMode() == FileMode.GITLINK) {
            return null;
        }
        // The whole blob is read into memory.
        final byte[] data = ConfigReader.readContent(reader, Check.notNull(file.getObjectId()), InputStream::readAllBytes);
        if (loader.skipBinary) {
            for (int i = 0; i < Math.min(data.length, BINARY_PROBE); i++) {
                if (data[i] == 0) {
                    return null;
                }
            }
        }
        // A byte order mark picks the charset (UTF-16 in either byte order). Without one the
        // charset is null. The mark bytes stay in the data.
        final boolean utf8 = data.length >= 3 && data[0] == (byte) 0xEF && data[1] == (byte) 0xBB && data[2] == (byte) 0xBF;
        final boolean utf16 = data.length >= 2 && (data[0] == (byte) 0xFE && data[1] == (byte) 0xFF || data[0] == (byte) 0xFF && data[1] == (byte) 0xFE);
        return new LoadedContent(new FileContent(data), utf8 ? StandardCharsets.UTF_8 : utf16 ? StandardCharsets.UTF_16 : null);
    }
}
