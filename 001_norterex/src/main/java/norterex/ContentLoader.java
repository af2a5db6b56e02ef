package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads a file's content from a revision through the object store. */
public final class ContentLoader {

    private static final int TREE_MODE = 040000;
    private static final int TYPE_MASK = 0170000;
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
        if (commit == null) {
            return null;
        }
        final ObjectId blob;
        try {
            blob = findFile(reader, commit.getTree(), revision.getPath());
        } catch (StoreException e) {
            throw new IOException(e);
        }
        if (blob == null) {
            return null;
        }
        final byte[] data = ConfigReader.readContent(reader, blob, InputStream::readAllBytes);
        if (loader.skipBinary) {
            for (int i = 0; i < Math.min(data.length, BINARY_PROBE); i++) {
                if (data[i] == 0) {
                    return null;
                }
            }
        }
        final boolean utf8 = data.length >= 3 && data[0] == (byte) 0xEF && data[1] == (byte) 0xBB && data[2] == (byte) 0xBF;
        final boolean utf16 = data.length >= 2 && (data[0] == (byte) 0xFE && data[1] == (byte) 0xFF || data[0] == (byte) 0xFF && data[1] == (byte) 0xFE);
        return new LoadedContent(new FileContent(data), utf8 ? StandardCharsets.UTF_8 : utf16 ? StandardCharsets.UTF_16 : null);
    }

    /** The blob at the path below the tree; null if there is none (or it is a directory or a submodule). */
    @Nullable
    private static ObjectId findFile(@NotNull ConfigReader reader, @NotNull ObjectId tree, @NotNull UrlBuilder path) throws StoreException {
        ObjectId current = tree;
        final String[] segments = path.segments();
        for (int s = 0; s < segments.length; s++) {
            final GitObject object = current != null ? reader.readObject(current) : null;
            if (object == null || object.getType() != ObjectType.tree) {
                return null;
            }
            final byte[] data = Check.notNull(object.getData());
            final byte[] name = segments[s].getBytes(StandardCharsets.UTF_8);
            current = null;
            int position = 0;
            while (position < data.length) {
                int mode = 0;
                while (data[position] != ' ') {
                    mode = (mode << 3) + (data[position++] - '0');
                }
                final int nameStart = ++position;
                while (data[position] != 0) {
                    position++;
                }
                final int idStart = position + 1;
                position = idStart + ObjectId.RAW_LENGTH;
                if (Arrays.equals(data, nameStart, idStart - 1, name, 0, name.length)) {
                    final boolean last = s == segments.length - 1;
                    final boolean isTree = (mode & TYPE_MASK) == TREE_MODE;
                    if (last && (isTree || (mode & TYPE_MASK) == 0160000)) {
                        return null;
                    }
                    current = ObjectId.fromRaw(Arrays.copyOfRange(data, idStart, position));
                    break;
                }
            }
        }
        return current;
    }
}
