package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Writes the text of a comparison's side back: into a file of the working tree, or into the repository's index. */
final class TreeWriter {

    private TreeWriter() {
    }

    static void write(@NotNull Path file, @NotNull TextLines lines, @NotNull ContentOptions options, @NotNull EolConversion eolConversion) throws IOException {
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
        final String file = (path != null ? path : root.getUrl()).getPath();
        final String blobId = run(repository, GitArgs.of("hash-object", "-w", "--stdin"), content, repo, listener);
        final String staged = run(repository, GitArgs.of("ls-files", "-s", "--", file), new byte[0], repo, listener);
        final String mode = staged.isEmpty() ? "100644" : staged.substring(0, staged.indexOf(' '));
        run(repository, GitArgs.of("update-index", "--add", "--cacheinfo", mode + "," + blobId + "," + file), new byte[0], repo, listener);
    }

    @NotNull
    private static String run(@NotNull ReviewRef root, @NotNull GitArgs args, @NotNull byte[] input, @NotNull TrailerContext repo,
                              @NotNull ProcessOutputListener listener) throws GitException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        final int exitCode = repo.getGitExecutable().runCommand(args, root.getPath(), output, errors, new ByteArrayInputStream(input),
                null, null, listener);
        if (exitCode != 0) {
            throw new GitException(args + " failed: " + errors.toString(StandardCharsets.UTF_8).trim());
        }
        return output.toString(StandardCharsets.UTF_8).trim();
    }
}
