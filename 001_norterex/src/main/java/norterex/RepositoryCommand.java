package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A command queued on one repository. */
public abstract class RepositoryCommand {

    /**
     * One logger, named "norterex.command", is shared by every command.
     */
    protected static final Logger log = LoggerFactory.getLogger("norterex.command");

    @NotNull
    private final ReviewRef reviewRef;

    /**
     * The repository is fixed at construction, so a command always runs on the same one.
     */
    protected RepositoryCommand(@NotNull ReviewRef reviewRef) {
        this.reviewRef = reviewRef;
    }

    /** The repository it runs on. */
    @NotNull
    public ReviewRef getReviewRef() {
        return reviewRef;
    }

    /**
     * Runs the command on the repository.
     *
     * @return what is left to do in the window afterwards, or null
     */
    @Nullable
    protected abstract TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output,
        @NotNull Mode mode, @NotNull CancelToken cancelToken) throws VcsException;
}
