package norterex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers for streams and files. */
public final class IoUtil {

    private IoUtil() {
    }

    @NotNull
    public static InputStream buffered(@NotNull InputStream in) {
        // Keeps an existing buffered stream as it is instead of wrapping it twice.
        return in instanceof BufferedInputStream ? in : new BufferedInputStream(in);
    }

    public static void copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
        // Neither stream is closed.
        in.transferTo(out);
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Any IOException from close is dropped.
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    /** Reads all of the stream; bytes invalid in the charset fail with an IOException. */
    @NotNull
    public static String readString(@NotNull InputStream in, @NotNull String charsetName) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole stream is read into memory first, so a decoding error shows only after all
        // bytes are read.
        in.transferTo(bytes);
        // REPORT makes decode throw a CharacterCodingException, which is an IOException, instead
        // of replacing bad bytes. An unknown charset name throws an unchecked exception.
        return Charset.forName(charsetName).newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes.toByteArray()))
            .toString();
    }

    /** Reads all of the stream in the platform's charset. */
    @NotNull
    public static String readString(@NotNull InputStream in) throws IOException {
        // Here malformed bytes are replaced, not reported.
        return new String(in.readAllBytes(), Charset.defaultCharset());
    }

    /** A reader that treats malformed and unmappable input as the action says. */
    @NotNull
    public static Reader strictReader(@NotNull Charset charset, @NotNull CodingErrorAction action, @NotNull InputStream in) {
        return new InputStreamReader(in, charset.newDecoder().onMalformedInput(action).onUnmappableCharacter(action));
    }

    /** The charset of that name; an unknown or missing name gives UTF-8 (logged). */
    @NotNull
    public static Charset charsetOf(@Nullable String name, @NotNull Logger log) {
        if (name == null) {
            // A null name gives UTF-8 without a log entry.
            return StandardCharsets.UTF_8;
        }
        try {
            return Charset.forName(name);
        } catch (IllegalArgumentException e) {
            log.warn("Unknown charset '" + name + "', using UTF-8");
            return StandardCharsets.UTF_8;
        }
    }

    @NotNull
    public static Path createTempFile(@NotNull String prefix, @Nullable String suffix, @NotNull Path directory) throws IOException {
        // Files.createTempFile takes the directory first. A null suffix gives ".tmp".
        return Files.createTempFile(directory, prefix, suffix);
    }

    /** Deletes the file or empty directory if it exists. */
    public static void delete(@NotNull Path path) throws IOException {
        // A directory that isn't empty fails with DirectoryNotEmptyException.
        Files.deleteIfExists(path);
    }

    /** Moves the file, replacing the target. */
    public static void move(@NotNull Path source, @NotNull Path target) throws IOException {
        Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
    }

    /** The path as it is on disk: absolute, links resolved and names in their actual case. */
    @NotNull
    public static Path toRealPath(@NotNull Path path) throws IOException {
        // Fails if the path doesn't exist.
        return path.toRealPath();
    }

    /** The file below the root with each name in the case found on disk; names not found stay as given. */
    @NotNull
    public static Path correctCase(@NotNull Path file, @NotNull Path root) {
        Path result = root;
        // Once a name isn't found, nothing below it can exist, so the remaining directories are
        // not listed.
        boolean found = true;
        // The file and root must both be absolute or both relative, or relativize throws.
        for (Path name : root.relativize(file)) {
            Path next = result.resolve(name.toString());
            // Only a name that doesn't exist as given is looked up ignoring case.
            if (found && !Files.exists(next, LinkOption.NOFOLLOW_LINKS)) {
                next = findIgnoringCase(result, name.toString());
                found = next != null;
                if (next == null) {
                    // With no match, the given name is kept so the result still names the path
                    // that was asked for.
                    next = result.resolve(name.toString());
                }
            }
            result = next;
        }
        return result;
    }

    /** The entries of the directory; empty if it can't be listed. */
    @NotNull
    public static List<Path> listFiles(@NotNull Path directory) {
        try (Stream<Path> entries = Files.list(directory)) {
            // Copied because toList gives an unmodifiable list, and callers get a mutable one.
            return new ArrayList<>(entries.toList());
        } catch (IOException e) {
            // A directory that can't be opened gives an empty list that can still be changed.
            return new ArrayList<>();
        }
    }

    /** The path with what the file system says about it, for error reports. */
    @NotNull
    public static String describe(@Nullable Path path) {
        if (path == null) {
            return "<null>";
        }
        String real;
        try {
            // toRealPath fails for a missing path; the name of the exception's class shows
            // instead.
            real = path.toRealPath().toString();
        } catch (IOException e) {
            real = "<" + e.getClass().getSimpleName() + ">";
        }
        // exists and isDirectory both follow links.
        return path + " (exists=" + Files.exists(path) + ";directory=" + Files.isDirectory(path) + ";real=" + real + ")";
    }

    @Nullable
    private static Path findIgnoringCase(@NotNull Path directory, @NotNull String name) {
        for (Path entry : listFiles(directory)) {
            // Where several names differ only in case, the first one listed wins.
            if (PathUtil.getFileName(entry).equalsIgnoreCase(name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Puts a directory first on the search path of an environment.
     *
     * @return the name of the path variable as the environment spells it (e.g. "Path" on Windows) and its new value
     */
    @NotNull
    public static Pair<String, String> prependToPath(@NotNull String directory, @NotNull Map<String, String> env) {
        String name = "PATH";
        // On Windows the keys can be in any case; the first key equal to PATH, ignoring case, is
        // used.
        for (String key : env.keySet()) {
            if (key.equalsIgnoreCase("PATH")) {
                name = key;
                break;
            }
        }
        // The map is not changed; the caller applies the returned pair.
        final String old = env.get(name);
        // An empty or missing old value gives just the directory, with no separator. For example,
        // "/opt/bin" before "/usr/bin" gives "/opt/bin:/usr/bin" on Unix.
        return new Pair<>(name, old == null || old.isEmpty() ? directory : directory + java.io.File.pathSeparator + old);
    }

    /**
     * Deletes the file or the directory with all it contains, depth first.
     *
     * @param contentOnly keep the directory itself
     * @param deleted     told each path deleted
     * @param failed      told each path that could not be deleted; the others are deleted still
     */
    public static void delete(@NotNull Path path, boolean contentOnly, @NotNull java.util.function.Consumer<Object> deleted, @NotNull java.util.function.Consumer<Object> failed) {
        // NOFOLLOW_LINKS means a link to a directory is deleted itself, not what it points to.
        if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
            for (Path child : listFiles(path)) {
                // Children go first, so the directory is empty by the time its own turn comes.
                delete(child, false, deleted, failed);
            }
        }
        if (contentOnly) {
            // contentOnly applies to this path only; children are always deleted whole.
            return;
        }
        try {
            Files.deleteIfExists(path);
            // deleted is told even when the path was already gone.
            deleted.accept(path);
        } catch (IOException e) {
            // A failure doesn't stop the siblings, but the parent directory, still holding this
            // child, will then fail too.
            failed.accept(path);
        }
    }
}
