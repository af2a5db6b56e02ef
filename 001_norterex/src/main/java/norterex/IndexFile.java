package norterex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's index file ({@code .git/index}, versions 2 to 4) as read once: its stage-0 entries by path. */
public final class IndexFile {

    private static final int SIGNATURE = 0x44495243; // "DIRC"
    private static final int EXTENDED = 0x4000;

    private final Map<UrlBuilder, IndexEntry> entries;

    private IndexFile(@NotNull Map<UrlBuilder, IndexEntry> entries) {
        this.entries = entries;
    }

    /** Whether the index holds no file. */
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** @param required whether a missing file is an error; else it reads as an empty index */
    @NotNull
    public static IndexFile read(@NotNull Path file, boolean required) throws IOException {
        final byte[] data;
        try {
            data = Files.readAllBytes(file);
        } catch (NoSuchFileException e) {
            if (required) {
                throw e;
            }
            // A missing file that isn't required reads as an index with no entries.
            return new IndexFile(Map.of());
        }
        final ByteBuffer in = ByteBuffer.wrap(data);
        // The length is checked first so the 12-byte header can be read: signature, version and
        // entry count.
        if (data.length < 12 || in.getInt() != SIGNATURE) {
            throw new IOException("Not an index file: " + file);
        }
        final int version = in.getInt();
        if (version < 2 || version > 4) {
            throw new IOException("Unsupported index version " + version + ": " + file);
        }
        final int count = in.getInt();
        final Map<UrlBuilder, IndexEntry> entries = new HashMap<>();
        // Version 4 writes each path relative to the one before it; the first path starts from an
        // empty one.
        byte[] previous = new byte[0];
        for (int i = 0; i < count; i++) {
            final int start = in.position();
            // The first 24 bytes hold times, device and inode. The mode follows, then uid, gid and
            // size up to byte 40, where the 20-byte object id starts.
            in.position(start + 24);
            final int mode = in.getInt();
            in.position(start + 40);
            final byte[] raw = new byte[20];
            in.get(raw);
            final int flags = in.getShort() & 0xFFFF;
            // Only from version 3 on can an entry carry two more bytes of extended flags.
            if (version >= 3 && (flags & EXTENDED) != 0) {
                in.getShort();
            }
            final byte[] path;
            if (version == 4) {
                final int strip = readVarint(in);
                final byte[] suffix = readUntilNul(in);
                // Drops strip bytes from the end of the previous path and appends the suffix. For
                // example, "src/a.txt" with strip 5 and suffix "b.txt" gives "src/b.txt".
                path = Arrays.copyOf(previous, previous.length - strip + suffix.length);
                System.arraycopy(suffix, 0, path, previous.length - strip, suffix.length);
            } else {
                path = readUntilNul(in);
                // Versions 2 and 3 pad each entry with NULs to a multiple of 8 bytes, counted from
                // its start. For example, 62 fixed bytes, a 10-byte path and its NUL make 73
                // bytes, which round up to 80.
                in.position(start + ((in.position() - start + 7) & ~7));
            }
            previous = path;
            // Bits 12 and 13 of the flags hold the merge stage, so conflict entries (stages 1 to
            // 3) are left out.
            if ((flags >> 12 & 3) == 0) {
                final UrlBuilder url = UrlBuilder.parse(new String(path, StandardCharsets.UTF_8));
                entries.put(url, new IndexEntry(ModelUtils.idOf(url), ObjectId.fromRaw(raw), mode));
            }
        }
        return new IndexFile(entries);
    }

    /** The stage-0 entries, ordered by path if asked. */
    @NotNull
    public Collection<IndexEntry> getEntries(boolean sorted) {
        // With sorted, entries are ordered by path only; without it they come in hash order.
        return sorted ? Sorting.sorted(entries.keySet(), Comparator.comparing(UrlBuilder::getPath)).stream().map(entries::get).toList() : entries.values();
    }

    /** The stage-0 entry at the path; null if there is none. */
    @Nullable
    public IndexEntry entry(@NotNull UrlBuilder path) {
        return entries.get(path);
    }

    /**
     * Each continuation byte adds one before shifting. So the two bytes 0x80 0x00 give 128, not 0.
     */
    private static int readVarint(@NotNull ByteBuffer in) {
        int b = in.get() & 0xFF;
        int value = b & 0x7F;
        while ((b & 0x80) != 0) {
            b = in.get() & 0xFF;
            value = ((value + 1) << 7) | (b & 0x7F);
        }
        return value;
    }

    @NotNull
    private static byte[] readUntilNul(@NotNull ByteBuffer in) {
        final int start = in.position();
        while (in.get() != 0) {
            // up to the terminating NUL
        }
        // The NUL itself is left out, and the position stays after it.
        return Arrays.copyOfRange(in.array(), start, in.position() - 1);
    }
}
