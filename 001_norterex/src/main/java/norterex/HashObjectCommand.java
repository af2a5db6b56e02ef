/*
 * Computes the git object ID for content read from a stream, and can also store the object, by
 * running `git hash-object --stdin`. Both output streams are captured in memory, and standard
 * output is parsed into an ObjectId.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HashObjectCommand extends PathCommand {

    public HashObjectCommand(@NotNull ReviewRef ref, @NotNull GitContext context) {
        super(ref, context);
    }

    public ObjectId hashObject(@Nullable UrlBuilder file, InputStream content, boolean noFilters, boolean write)
            throws GitException {
        // Exactly one of two setups must hold: a file with filters on, or no file with
        // --no-filters. Passing both or neither fails the check.
        Check.isTrue((file != null) ^ noFilters);
        GitArgs args = new GitArgs("hash-object");
        args.add("--stdin");
        if (noFilters) {
            args.add("--no-filters");
        } else {
            args.add("--path");
            String path = toRelativePath(resolvePath(Check.notNull(file)));
            args.add(path.replace(File.separatorChar, '/'));
        }
        if (write) {
            // -w writes the object into the object database as well as printing its ID.
            args.add("-w");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();

        int exitCode = execute(
                args,
                new HashObjectStreams(this, out, err, content),
                null,
                CommandLogger.NONE);
        if (exitCode != 0) {
            // On a nonzero exit, the captured stderr text becomes the exception detail.
            String message = new String(err.toByteArray());
            throw new CommandFailedException("hash-object failed", message);
        }

        // The output is a single ID line; trimming drops the newline before parsing.
        String output = new String(out.toByteArray()).trim();
        return ObjectIds.parse(output);
    }
}
