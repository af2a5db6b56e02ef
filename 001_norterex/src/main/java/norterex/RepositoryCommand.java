package norterex;

import org.jetbrains.annotations.NotNull;

/** A command queued on one repository. */
public abstract class RepositoryCommand {

    protected static final Logger log = LoggerFactory.getLogger("norterex.command");

    @NotNull
    private final ReviewRef reviewRef;

    protected RepositoryCommand(@NotNull ReviewRef reviewRef) {
        this.reviewRef = reviewRef;
    }
}
