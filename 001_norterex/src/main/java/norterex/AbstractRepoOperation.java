package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An operation on one repository that the {@link OperationRunner} runs in the background with the repository's git commands. */
public abstract class AbstractRepoOperation {

    protected static final Logger LOG = LoggerFactory.getLogger("norterex.operation");

    /**
     * Null only when the no-argument constructor made the operation; the runner then supplies its
     * own repository.
     */
    @Nullable
    private final ReviewRef repository;

    protected AbstractRepoOperation(@NotNull ReviewRef repository) {
        this.repository = repository;
    }

    /** An operation on the repository of the runner that runs it. */
    protected AbstractRepoOperation() {
        this.repository = null;
    }

    /** The repository; null for the runner's. */
    @Nullable
    public ReviewRef getRepository() {
        return repository;
    }

    /**
     * Git failures are thrown to the runner; cancellation arrives through the token.
     */
    @Nullable
    protected abstract OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console,
                                               @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException;
}
