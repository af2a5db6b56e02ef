package norterex;

import java.nio.file.Path;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the context of each git run; serial runs wait for each other. Runs on a remote may get their credentials
 * through an injector that the factory makes.
 */
public final class ProcessFactory {

    /**
     * One lock for all serial contexts of this factory, so their runs wait for each other whatever
     * their working directory.
     */
    private final ReentrantLock serialLock = new ReentrantLock();
    @Nullable
    private final BiFunction<Path, ExecutionOptions, TransportInjector> injectors;

    public ProcessFactory() {
        this(null);
    }

    public ProcessFactory(@Nullable BiFunction<Path, ExecutionOptions, TransportInjector> injectors) {
        this.injectors = injectors;
    }

    @NotNull
    public ExecutionContext2 createContext(@NotNull Path workDir, @Nullable ExecutionOptions options, boolean serial) {
        // Null options mean the defaults.
        final ExecutionOptions resolved = options != null ? options : ExecutionOptions.defaults();
        final ApiUrl url = resolved.getUrl();
        // Non-serial contexts get no lock. An injector is made only when the factory has one and
        // the options name a URL or a remote id.
        return new ExecutionContext2(workDir, resolved, serial ? serialLock : null,
                                     injectors != null && (url != null || resolved.getRemoteId() != null) ? injectors.apply(workDir, resolved) : null);
    }
}
