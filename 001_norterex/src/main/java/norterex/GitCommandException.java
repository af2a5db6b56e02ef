package norterex;

import org.jetbrains.annotations.Nullable;

/** A Git command that failed; the details hold its error output. */
public class GitCommandException extends GitException {

    public GitCommandException(@Nullable String message, @Nullable String output) {
        // The output becomes the exception's details, not its cause.
        super(message, output);
    }
}
