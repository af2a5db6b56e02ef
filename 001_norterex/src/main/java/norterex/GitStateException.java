package norterex;

import org.jetbrains.annotations.Nullable;

/** The repository is in a state (merging, rebasing, ...) in which the operation can't run. */
public class GitStateException extends GitException {

    /**
     * Both texts may be null; they are passed on to GitException unchanged.
     */
    public GitStateException(@Nullable String message, @Nullable String details) {
        super(message, details);
    }
}
