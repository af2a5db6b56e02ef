package norterex;

import org.jetbrains.annotations.NotNull;

/** An operation on one repository. */
public abstract class AbstractOperation {

    /**
     * Shared by all operations, so their messages go to one logger.
     */
    protected static final Logger LOG = LoggerFactory.getLogger("norterex.operation");

    @NotNull
    private final ReviewRef reviewRef;

    protected AbstractOperation(@NotNull ReviewRef reviewRef) {
        this.reviewRef = reviewRef;
    }
}
