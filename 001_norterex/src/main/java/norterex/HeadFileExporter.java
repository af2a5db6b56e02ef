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

/** Writes a file's content in a revision (e.g. HEAD) to a file, through git. */
final class HeadFileExporter {

    private HeadFileExporter() {
    }

    /**
     * Exports the file of the revision to the target (a new temporary file if null), with the filters a checkout applies
     * (smudge, line ends) if {@code filtered}. If the revision has no such file, fails if {@code mustExist}, else the returned
     * file does not exist.
     */
    @NotNull
    static Path export(@NotNull UrlBuilder path, @NotNull RevisionSpec revision, boolean mustExist, @NotNull TrailerContext env,
                       @Nullable Path target, boolean filtered) throws GitException {
        final Path file;
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        final int exitCode;
        try {
            // Without a target, a new temporary file named after the file and the revision is
            // created.
            file = target != null ? target : env.getTempFiles().createTempFile(path.getName() + "-", "." + revision);
            try (OutputStream output = Files.newOutputStream(file)) {
                final String object = revision + ":" + path.getPath();
                // With --filters, git applies the checkout filters from the path's attributes;
                // "blob" gives the content as stored. Standard input is empty so git never waits
                // on it.
                exitCode = env.getGitExecutable().runCommand(filtered ? GitArgs.of("cat-file", "--filters", object) : GitArgs.of("cat-file", "blob", object),
                                                             env.getRepoPath(), output, errors, new ByteArrayInputStream(new byte[0]), null, null,
                                                             CommandLogger.NONE);
            }
            if (exitCode != 0) {
                // A failed read leaves no file behind, even a given target, so without mustExist
                // the returned path does not exist.
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new GitException(e);
        }
        if (exitCode != 0 && mustExist) {
            // git's error output goes with the exception.
            throw new GitException("Can't read " + path.getPath() + " of " + revision + ".", errors.toString(StandardCharsets.UTF_8).trim());
        }
        return file;
    }
}
