package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Repository-relative paths of files. */
public final class RelativePaths {

    private RelativePaths() {
    }

    /** The path of the file relative to the root ({@link UrlBuilder#ROOT} for the root itself), or null if it lies outside. */
    @Nullable
    public static UrlBuilder createRelativeDirectory(@NotNull Path root, @NotNull Path file) {
        // Both paths are made absolute and normalized first, so relative paths and "a/../b"
        // compare by where they really point.
        final Path rootPath = root.toAbsolutePath().normalize();
        final Path filePath = file.toAbsolutePath().normalize();
        // startsWith compares whole name elements, so /repo2/x is not inside /repo.
        if (!filePath.startsWith(rootPath)) {
            return null;
        }
        final Path relative = rootPath.relativize(filePath);
        // Relativizing equal paths gives an empty path, which stands for the root.
        return relative.toString().isEmpty() ? UrlBuilder.ROOT : UrlBuilder.parse(PathUtil.toPortable(relative));
    }
}
