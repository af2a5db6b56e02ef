package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

/** The contents already read for comparisons, kept while their readers are in use. */
public final class FileCache {

    /**
     * Weak keys let an entry go once its reader is no longer referenced elsewhere. WeakHashMap is
     * not synchronized, hence the locks around it.
     */
    private final Map<ContentReader, byte[]> contents = new WeakHashMap<>();

    /** The reader's content; read anew when {@code reload} is set or it was not read before. */
    @NotNull
    public byte[] read(@NotNull ContentReader reader, boolean reload) throws IOException {
        synchronized (contents) {
            final byte[] cached = reload ? null : contents.get(reader);
            if (cached != null) {
                return cached;
            }
        }
        // Read outside the lock so a slow read holds up no other caller. Two calls may read the
        // same reader at once; the later put stays.
        final byte[] content = (byte[]) reader.read(InputStream::readAllBytes);
        synchronized (contents) {
            contents.put(reader, content);
        }
        return content;
    }
}
