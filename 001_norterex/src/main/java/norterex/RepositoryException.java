package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository is not in a state that allows the operation. */
public class RepositoryException extends GitException {

    public RepositoryException(@NotNull String message) {
        // Takes a message only and carries no cause.
        super(message);
    }
}
