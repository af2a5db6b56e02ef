package norterex;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/** Paths as git stores them in trees: UTF-8 bytes. */
final class GitPaths {

    private GitPaths() {
    }

    @NotNull
    static String decode(@NotNull byte[] rawPath) {
        // Bytes that are not valid UTF-8 decode to U+FFFD, so encoding the result may not give
        // back the same bytes.
        return new String(rawPath, StandardCharsets.UTF_8);
    }

    @NotNull
    static byte[] encode(@NotNull String path) {
        return path.getBytes(StandardCharsets.UTF_8);
    }
}
