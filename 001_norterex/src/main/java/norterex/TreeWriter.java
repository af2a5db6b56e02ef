package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes the text of a comparison's side back: into a file of the working tree, or into the repository's index; and builds
 * a tree, with its subtrees, of the files added into the object store.
 */
final class TreeWriter {

    @NotNull
    private final ConfigReader reader;
    /** The object id and mode of each file added, by its path. */
    private final Map<String, CacheRequest> files = new HashMap<>();

    TreeWriter(@NotNull ConfigReader reader) {
        this.reader = reader;
    }

    /** Adds the file at the path (from the root, as stored: UTF-8) with its object and mode. */
    void add(@NotNull byte[] path, @NotNull ObjectId id, @NotNull FileMode mode) {
        files.put(new String(path, StandardCharsets.UTF_8), new CacheRequest(id, mode));
    }

    /** Writes the tree of the files added; the id of the root tree. */
    @NotNull
    ObjectId build() throws GitException {
        // With no files added, this writes an empty root tree.
        return writeTree("");
    }

    /** Writes the tree of the directory (ending with "/", or "" for the root) with its subtrees, in git's order of names. */
    @NotNull
    private ObjectId writeTree(@NotNull String directory) throws GitException {
        // String keys sort as git orders entries only because directories are keyed with a
        // trailing "/". For example, "a.c" sorts before "a/", since '.' comes before '/'.
        final TreeMap<String, byte[]> records = new TreeMap<>();
        final Set<String> subdirectories = new HashSet<>();
        for (Map.Entry<String, CacheRequest> file : files.entrySet()) {
            // Matches files at any depth below. Only names without a further "/" become file
            // records here.
            if (file.getKey().startsWith(directory)) {
                final String name = file.getKey().substring(directory.length());
                if (name.indexOf('/') >= 0) {
                    // Only the first segment is kept. The set makes each subdirectory written
                    // once, however many files lie below it.
                    subdirectories.add(name.substring(0, name.indexOf('/')));
                } else {
                    records.put(name, record(modeOf((FileMode) file.getValue().second), name, (ObjectId) file.getValue().first));
                }
            }
        }
        for (String name : subdirectories) {
            // The subtree is written first, since its id goes into this record. Git writes a
            // tree's mode as "40000", without a leading zero.
            records.put(name + "/", record("40000", name, writeTree(directory + name + "/")));
        }
        return reader.writeTree(new ArrayList<>(records.values()));
    }

    @NotNull
    private static byte[] record(@NotNull String mode, @NotNull String name, @NotNull ObjectId id) {
        final ByteArrayOutputStream record = new ByteArrayOutputStream();
        // A git tree record: mode, a space, the name, a NUL, then the id.
        record.writeBytes((mode + " " + name + "\0").getBytes(StandardCharsets.UTF_8));
        // The id goes in as binary bytes, not as hex text.
        record.writeBytes(HexFormat.of().parseHex(id.getName()));
        return record.toByteArray();
    }

    @NotNull
    private static String modeOf(@NotNull FileMode mode) {
        return switch (mode) {
            case EXECUTABLE_FILE -> "100755";
            case SYMLINK -> "120000";
            case GITLINK -> "160000";
            case TREE -> "40000";
            // Any other mode is written as a regular, non-executable file.
            default -> "100644";
        };
    }

    static void write(@NotNull Path file, @NotNull TextLines lines, @NotNull ContentOptions options, @NotNull EolConversion eolConversion) throws IOException {
        // Opening with default options truncates an existing file, so the whole text is replaced.
        try (OutputStream output = Files.newOutputStream(file)) {
            new TextLinesWriter(lines, options, eolConversion).writeTo(output);
        }
    }

    /** Stages the text as the content of the file at the path (the root's own path if null), keeping the file's mode. */
    static void walk(@NotNull TreeRef root, @Nullable UrlBuilder path, @NotNull TextLinesWriter writer, @NotNull TrailerContext repo,
                     @NotNull ProcessOutputListener listener) throws GitException {
        final byte[] content;
        try {
            content = writer.toBytes();
        } catch (IOException e) {
            throw new GitException(e);
        }
        final ReviewRef repository = root.getReview();
        // The file's path in the repository, as git's commands expect it.
        final String file = (path != null ? path : root.getUrl()).getPath();
        // Stores the content as a blob and prints its id.
        final String blobId = run(repository, GitArgs.of("hash-object", "-w", "--stdin"), content, repo, listener);
        final String staged = run(repository, GitArgs.of("ls-files", "-s", "--", file), new byte[0], repo, listener);
        // Output begins "mode object stage", so the mode is the text before the first space. An
        // untracked file gets a regular-file mode.
        final String mode = staged.isEmpty() ? "100644" : staged.substring(0, staged.indexOf(' '));
        // The "mode,id,path" form stages the blob directly, without touching the working tree.
        run(repository, GitArgs.of("update-index", "--add", "--cacheinfo", mode + "," + blobId + "," + file), new byte[0], repo, listener);
    }

    @NotNull
    private static String run(@NotNull ReviewRef root, @NotNull GitArgs args, @NotNull byte[] input, @NotNull TrailerContext repo,
                              @NotNull ProcessOutputListener listener) throws GitException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // The input is fed as stdin; stdout and stderr are captured separately.
        final int exitCode = repo.getGitExecutable().runCommand(args, root.getPath(), output, errors, new ByteArrayInputStream(input),
                null, null, listener);
        if (exitCode != 0) {
            // A nonzero exit becomes an exception carrying git's trimmed error text.
            throw new GitException(args + " failed: " + errors.toString(StandardCharsets.UTF_8).trim());
        }
        // Trimmed so that a trailing newline doesn't end up in ids or modes.
        return output.toString(StandardCharsets.UTF_8).trim();
    }
}
