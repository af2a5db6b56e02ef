package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Git LFS pointer files: the small text files Git stores in place of LFS objects. */
final class LfsPointer {

    /**
     * A pointer starts with exactly this line. It is plain ASCII text.
     */
    private static final byte[] PREFIX = "version https://git-lfs.github.com/spec/v1\n".getBytes(StandardCharsets.US_ASCII);
    /**
     * Content larger than this is treated as a real file, even if it starts with the prefix.
     */
    private static final int MAX_SIZE = 1024;

    private LfsPointer() {
    }

    /** Whether the content is an LFS pointer (its object is not expanded). */
    static boolean isPointer(@NotNull byte[] content) {
        // Content shorter than the prefix is never a pointer. The length test keeps the region
        // compare within bounds.
        return content.length <= MAX_SIZE && content.length >= PREFIX.length
                && Arrays.equals(content, 0, PREFIX.length, PREFIX, 0, PREFIX.length);
    }

    /** The content, with an LFS pointer shown as a description of its object. */
    @NotNull
    static ContentReader describeLfsState(@NotNull ContentReader reader) {
        return sink -> {
            final byte[] content = (byte[]) reader.read(InputStream::readAllBytes);
            final String description = isPointer(content) ? describe(new String(content, StandardCharsets.UTF_8)) : null;
            // Non-pointers, and pointers lacking oid or size, pass through unchanged.
            return sink.consume(new ByteArrayInputStream(description != null ? description.getBytes(StandardCharsets.UTF_8) : content));
        };
    }

    @Nullable
    private static String describe(@NotNull String pointer) {
        String oid = null;
        String size = null;
        for (String line : pointer.split("\n")) {
            if (line.startsWith("oid ")) {
                oid = line.substring(4).trim();
            } else if (line.startsWith("size ")) {
                size = line.substring(5).trim();
            }
        }
        // For example, lines "oid sha256:ab" and "size 12" give "Git LFS object sha256:ab (12
        // bytes)".
        return oid != null && size != null ? "Git LFS object " + oid + " (" + size + " bytes)\n" : null;
    }
}
