package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Looks paths up in the trees of a repository's commits, through the object store. */
final class EntryTypeResolver {

    /**
     * Masks the type bits of a git tree entry mode, e.g. 0100755 & 0170000 = 0100000, a file.
     */
    private static final int TYPE_MASK = 0170000;

    @NotNull
    private final ConfigReader reader;

    EntryTypeResolver(@NotNull ConfigReader reader) {
        this.reader = reader;
    }

    /** The type of the entry at the path in the commit; null if it has none there. */
    @Nullable
    EntryType getType(@NotNull UrlBuilder path, @NotNull ObjectId commit) throws GitException {
        // Names are compared by exact bytes here, never ignoring case.
        final LogEntity entry = find(commit, path, false);
        return entry != null ? EntryType.of(entry.getFileMode()) : null;
    }

    /** The entry at the path in the commit (its names compared without case if asked), with the path as stored; null if none. */
    @Nullable
    LogEntity find(@NotNull ObjectId commit, @NotNull UrlBuilder path, boolean ignoreCase) throws GitException {
        final CommitInfo info = reader.findCommit(commit);
        if (info == null) {
            // A missing commit is an error, unlike a missing path, which gives null.
            throw new StoreException("Commit '" + commit + "' not found in repository.");
        }
        return findInTree(info.getTree(), path, ignoreCase);
    }

    /** As {@link #find}, below the tree. */
    @Nullable
    LogEntity findInTree(@NotNull ObjectId tree, @NotNull UrlBuilder path, boolean ignoreCase) throws GitException {
        ObjectId current = tree;
        FileMode mode = FileMode.TREE;
        UrlBuilder found = UrlBuilder.ROOT;
        for (String segment : path.segments()) {
            // Only a tree can be descended into; a segment after a file, symlink or gitlink finds
            // no object, so the lookup gives null.
            final GitObject object = mode == FileMode.TREE ? reader.readObject(current) : null;
            if (object == null || object.getType() != ObjectType.tree) {
                return null;
            }
            // Each tree entry is the mode as octal ASCII digits, a space, the name, a NUL byte,
            // then the id as ObjectId.RAW_LENGTH raw bytes.
            final byte[] data = Check.notNull(object.getData());
            final byte[] name = segment.getBytes(StandardCharsets.UTF_8);
            current = null;
            int position = 0;
            while (current == null && position < data.length) {
                int rawMode = 0;
                while (data[position] != ' ') {
                    // Three bits per octal digit, e.g. "100644" becomes 0100644.
                    rawMode = (rawMode << 3) + (data[position++] - '0');
                }
                final int nameStart = ++position;
                while (data[position] != 0) {
                    position++;
                }
                final int idStart = position + 1;
                position = idStart + ObjectId.RAW_LENGTH;
                // Exact bytes are compared first; the name is decoded as UTF-8 only for the
                // case-insensitive comparison. When several names match ignoring case, the first
                // in tree order wins.
                if (Arrays.equals(data, nameStart, idStart - 1, name, 0, name.length)
                    || ignoreCase && new String(data, nameStart, idStart - 1 - nameStart, StandardCharsets.UTF_8).equalsIgnoreCase(segment)) {
                    current = ObjectId.fromRaw(Arrays.copyOfRange(data, idStart, position));
                    mode = modeOf(rawMode);
                    // The path is built from the names as stored, so a case-insensitive lookup
                    // returns the stored spelling.
                    found = found.getChild(new String(data, nameStart, idStart - 1 - nameStart, StandardCharsets.UTF_8));
                }
            }
            // A segment with no matching entry ends the lookup with null.
            if (current == null) {
                return null;
            }
        }
        // An empty path gives the tree itself at the root path, with FileMode.TREE.
        return new LogEntity(found, current, mode);
    }

    @NotNull
    private static FileMode modeOf(int rawMode) {
        return switch (rawMode & TYPE_MASK) {
            case 0040000 -> FileMode.TREE;
            case 0120000 -> FileMode.SYMLINK;
            case 0160000 -> FileMode.GITLINK;
            // Any other type is a file, and any execute bit makes it executable: 0100755 gives
            // EXECUTABLE_FILE, 0100644 gives REGULAR_FILE.
            default -> (rawMode & 0111) != 0 ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE;
        };
    }
}
