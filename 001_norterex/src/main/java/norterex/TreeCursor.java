package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Walks several trees side by side in Git's path order, through subtrees, to each file, link or submodule any of them has. */
public final class TreeCursor {
    /**
     * Octal mode bits as stored in tree objects; TREE is the type bits of a directory.
     */
    private static final int TYPE_MASK = 0170000;
    private static final int TREE = 0040000;
    private static final Entry[] NO_ENTRIES = new Entry[0];

    @NotNull
    private final ConfigReader reader;
    private final boolean skipUnchanged;
    private final Deque<Level> levels = new ArrayDeque<>();
    @Nullable
    private final Entry[] current;
    /**
     * One buffer reused for every entry's path; it grows when needed and never shrinks.
     */
    private byte[] path = new byte[256];
    private int pathLength;
    @NotNull
    private String name = "";

    TreeCursor(@NotNull ConfigReader reader, boolean skipUnchanged, @NotNull ObjectId[] trees) throws StoreException {
        this.reader = reader;
        this.skipUnchanged = skipUnchanged;
        this.current = new Entry[trees.length];
        final Entry[][] roots = new Entry[trees.length][];
        for (int i = 0; i < trees.length; i++) {
            // A null tree id reads as empty, so a tree may be absent from the walk.
            roots[i] = readTree(trees[i]);
        }
        levels.push(new Level(roots, 0));
    }

    /** Moves to the next entry; false at the end. */
    @SneakyThrows
    public boolean hasNext() {
        while (!levels.isEmpty()) {
            final Level level = levels.peek();
            Entry first = null;
            // The smallest entry in Git order across all trees at this level is visited next.
            for (int i = 0; i < current.length; i++) {
                final Entry entry = level.peek(i);
                if (entry != null && (first == null || entry.compareTo(first) < 0)) {
                    first = entry;
                }
            }
            // Every tree is used up at this level, so the walk returns to the parent directory.
            if (first == null) {
                levels.pop();
                continue;
            }
            boolean same = true;
            for (int i = 0; i < current.length; i++) {
                final Entry entry = level.peek(i);
                // Only trees holding the same entry advance; the others keep theirs for a later
                // step.
                current[i] = entry != null && entry.compareTo(first) == 0 ? entry : null;
                if (current[i] != null) {
                    level.next[i]++;
                }
                // Same only if every tree has the entry, with equal id and mode.
                same &= current[i] != null && current[i].id.equals(first.id) && current[i].mode == first.mode;
            }
            setPath(level.prefixLength, first.name);
            // Skipping needs at least two trees; an identical subtree is skipped whole, without
            // descending into it.
            if (skipUnchanged && same && current.length > 1) {
                continue;
            }
            if (first.isTree()) {
                final Entry[][] children = new Entry[current.length][];
                for (int i = 0; i < current.length; i++) {
                    // A tree without this directory gets no entries, so it reports MISSING for
                    // everything below.
                    children[i] = current[i] != null ? readTree(current[i].id) : NO_ENTRIES;
                }
                ensureCapacity(pathLength + 1);
                path[pathLength] = '/';
                // A '/' follows the directory name and children are written after it, e.g. "src"
                // at the root gives the prefix "src/" of length 4.
                levels.push(new Level(children, pathLength + 1));
                continue;
            }
            // The name is decoded only for entries that are returned, not for directories or
            // skipped entries.
            name = new String(first.name, StandardCharsets.UTF_8);
            return true;
        }
        return false;
    }

    /** The number of trees. */
    public int getDepth() {
        return current.length;
    }

    /** The entry's mode in the tree; MISSING if the tree lacks it. */
    @NotNull
    public FileMode getRawMode(int tree) {
        final Entry entry = current[tree];
        if (entry == null) {
            return FileMode.MISSING;
        }
        // Any execute bit makes a regular file executable, e.g. 0100755.
        return switch (entry.mode & TYPE_MASK) {
            case TREE -> FileMode.TREE;
            case 0120000 -> FileMode.SYMLINK;
            case 0160000 -> FileMode.GITLINK;
            default -> (entry.mode & 0111) != 0 ? FileMode.EXECUTABLE_FILE : FileMode.REGULAR_FILE;
        };
    }

    /** The id of the entry's object in the tree (a blob, or a submodule's commit); null if the tree lacks it. */
    @Nullable
    public ObjectId getCommit(int tree) {
        final Entry entry = current[tree];
        return entry != null ? entry.id : null;
    }

    public boolean isSameObject(int tree, int otherTree) {
        return Objects.equals(getCommit(tree), getCommit(otherTree));
    }

    /** The entry's name, the last part of its path. */
    @NotNull
    public String getName() {
        return name;
    }

    /** The entry's path from the root, as stored (UTF-8 bytes). */
    @NotNull
    public byte[] getRawPath() {
        // A copy, so callers cannot change the reused buffer.
        return Arrays.copyOf(path, pathLength);
    }

    @NotNull
    public UrlBuilder currentPath(@NotNull PathInterner interner) {
        return interner.getPath(path, pathLength);
    }

    private void setPath(int prefixLength, @NotNull byte[] entryName) {
        ensureCapacity(prefixLength + entryName.length);
        System.arraycopy(entryName, 0, path, prefixLength, entryName.length);
        pathLength = prefixLength + entryName.length;
    }

    private void ensureCapacity(int length) {
        if (length > path.length) {
            path = Arrays.copyOf(path, Math.max(length, 2 * path.length));
        }
    }

    /** The entries of a tree object: "mode name\0" and the raw id, each. */
    @NotNull
    private Entry[] readTree(@Nullable ObjectId treeId) throws StoreException {
        if (treeId == null) {
            return NO_ENTRIES;
        }
        final GitObject object = reader.readObject(treeId);
        if (object == null) {
            throw new StoreException("Tree '" + treeId + "' not found in repository.");
        }
        if (object.getType() != ObjectType.tree) {
            throw new UnexpectedTypeException(treeId, object.getType(), ObjectType.tree);
        }
        final byte[] data = Check.notNull(object.getData());
        final List<Entry> entries = new ArrayList<>();
        int position = 0;
        while (position < data.length) {
            int mode = 0;
            while (position < data.length && data[position] != ' ') {
                // The mode is parsed as octal digits, e.g. "100644" gives 0100644 and "40000"
                // gives 040000.
                mode = (mode << 3) + (data[position++] - '0');
            }
            // Skips the space between mode and name.
            final int nameStart = ++position;
            while (position < data.length && data[position] != 0) {
                position++;
            }
            // After the name there must be the NUL and a full raw id.
            if (position + 1 + ObjectId.RAW_LENGTH > data.length) {
                throw new InvalidObjectException(treeId, "Tree " + treeId + " is cut off");
            }
            final byte[] entryName = Arrays.copyOfRange(data, nameStart, position);
            final byte[] rawId = Arrays.copyOfRange(data, position + 1, position + 1 + ObjectId.RAW_LENGTH);
            entries.add(new Entry(entryName, mode, ObjectId.fromRaw(rawId)));
            position += 1 + ObjectId.RAW_LENGTH;
        }
        return entries.toArray(NO_ENTRIES);
    }

    private record Entry(@NotNull byte[] name, int mode, @NotNull ObjectId id) implements Comparable<Entry> {
        boolean isTree() {
            return (mode & TYPE_MASK) == TREE;
        }

        @Override
        public int compareTo(@NotNull Entry other) {
            // Whether an entry is a tree takes part in the order, so a file and a directory of the
            // same name are different entries.
            return PathComparator.compare(name, 0, name.length, isTree(), other.name, 0, other.name.length, other.isTree());
        }
    }

    /** The entries of one directory in each tree, and how far the walk got in each. */
    private static final class Level {
        final Entry[][] entries;
        final int[] next;
        final int prefixLength;

        Level(@NotNull Entry[][] entries, int prefixLength) {
            this.entries = entries;
            this.next = new int[entries.length];
            this.prefixLength = prefixLength;
        }

        @Nullable
        Entry peek(int tree) {
            // Null once this tree's entries at this level are used up.
            return next[tree] < entries[tree].length ? entries[tree][next[tree]] : null;
        }
    }
}
