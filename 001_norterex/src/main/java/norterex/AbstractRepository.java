package norterex;

import org.jetbrains.annotations.NotNull;

/** Base of the repositories whose operations run with the git commands of a context. */
public abstract class AbstractRepository implements RepositoryOperations {

    @NotNull
    private final ReviewRef location;

    protected AbstractRepository(@NotNull TrailerContext context) {
        // Read once, at construction; toString keeps this location whatever the context holds
        // later.
        this.location = context.getReviewRef();
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
