package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Small helpers for paths. */
public final class PathUtil {

    private PathUtil() {
    }

    /** The path as the platform writes it. */
    @NotNull
    public static String toPathString(@NotNull Path path) {
        return path.toString();
    }

    /** The path with forward slashes as separators. */
    @NotNull
    public static String toPortable(@NotNull Path path) {
        return path.toString().replace(File.separatorChar, '/');
    }

    /** The path string, in double quotes if it holds blanks or quotes. */
    @NotNull
    public static String quote(@NotNull Path path) {
        final String string = path.toString();
        // A path without whitespace or double quotes is returned unquoted.
        if (!string.matches(".*[\\s\"].*")) {
            return string;
        }
        // Backslashes are escaped before quotes, so the added escapes are not doubled: a b"c
        // becomes "a b\"c".
        return '"' + string.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** The path of the given text, or null if it is no valid path. */
    @Nullable
    public static Path toPath(@NotNull String path) {
        try {
            // Which texts are invalid depends on the platform's file system.
            return Paths.get(path);
        } catch (InvalidPathException e) {
            return null;
        }
    }

    @NotNull
    public static Path resolve(@NotNull Path directory, @NotNull String name) {
        // An invalid name raises the unchecked InvalidPathException. An absolute name replaces the
        // directory.
        return directory.resolve(name);
    }

    /** Like {@link #resolve}, but an invalid name is reported as IOException. */
    @NotNull
    public static Path resolveFile(@NotNull Path directory, @NotNull String name) throws IOException {
        try {
            return directory.resolve(name);
        } catch (InvalidPathException e) {
            throw new IOException("Invalid file name '" + name + "'", e);
        }
    }

    /** The same path with the suffix appended to its file name. */
    @NotNull
    public static Path withSuffix(@NotNull Path path, @NotNull String suffix) {
        // A root has no file name, so the suffix alone becomes the sibling's name.
        return path.resolveSibling(getFileName(path) + suffix);
    }

    @NotNull
    public static String getFileName(@NotNull Path path) {
        final Path name = path.getFileName();
        return name != null ? name.toString() : "";
    }

    /** The path relative to the root if it lies in it (an empty path for the root itself), otherwise null. */
    @Nullable
    public static Path match(@NotNull Path root, @NotNull Path path) {
        // Both sides are made absolute and normalized, so ".." cannot escape the root. startsWith
        // compares whole elements: "/a/bc" does not lie in "/a/b". Links are not resolved.
        final Path normalizedRoot = root.toAbsolutePath().normalize();
        final Path normalizedPath = path.toAbsolutePath().normalize();
        return normalizedPath.startsWith(normalizedRoot) ? normalizedRoot.relativize(normalizedPath) : null;
    }

    /** Whether the file or link exists; an I/O problem other than its absence is thrown. */
    public static boolean exists(@NotNull Path path) throws IOException {
        try {
            // Links are not followed, so a dangling link counts as existing.
            Files.readAttributes(path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            return true;
        } catch (NoSuchFileException e) {
            return false;
        }
    }

    public static boolean isDirectory(@NotNull Path path) {
        return Files.isDirectory(path);
    }

    public static boolean isDirectory(@NotNull String path) {
        final Path resolved = toPath(path);
        return resolved != null && Files.isDirectory(resolved);
    }

    /** The last modification time in ms, 0 if unknown. */
    public static long getLastModified(@NotNull Path path) {
        try {
            return Files.getLastModifiedTime(path).toMillis();
        } catch (IOException e) {
            // A missing file also gives 0.
            return 0;
        }
    }

    /** Creates the directory and its parents; true if it exists afterwards. */
    public static boolean createDirectories(@NotNull Path directory) {
        try {
            Files.createDirectories(directory);
        } catch (IOException e) {
            return false;
        }
        // True also if the directory existed before. False if a file is in the way.
        return Files.isDirectory(directory);
    }

    /** Deletes the file or empty directory; true if it is gone afterwards. */
    public static boolean delete(@NotNull Path path) {
        try {
            // True also if nothing was there. A non-empty directory fails with an IOException and
            // gives false.
            Files.deleteIfExists(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
