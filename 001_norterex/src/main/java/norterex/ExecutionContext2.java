package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The context of one git run: its cancellation, its place among serial runs, and how it ended. */
public final class ExecutionContext2 {

    private static final Logger log = LoggerFactory.getLogger("norterex.executable");

    /** Variables of the parent process that would point git away from the directory it runs in. */
    private static final String[] REPOSITORY_VARIABLES = {"GIT_DIR", "GIT_WORK_TREE", "GIT_INDEX_FILE", "GIT_OBJECT_DIRECTORY", "GIT_COMMON_DIR"};

    @NotNull
    private final Path workDir;
    @NotNull
    private final ExecutionOptions options;
    @Nullable
    private final Lock serialLock;
    /** Gives a run on a remote its credentials; null for other runs. */
    @Nullable
    private final TransportInjector injector;
    /**
     * Volatile, because the token may be polled on one thread and isCancelled read on another.
     * Once true, it stays true.
     */
    private volatile boolean cancelled;

    ExecutionContext2(@NotNull Path workDir, @NotNull ExecutionOptions options, @Nullable Lock serialLock, @Nullable TransportInjector injector) {
        this.workDir = workDir;
        this.options = options;
        this.serialLock = serialLock;
        this.injector = injector;
    }

    /** A token that remembers here when it reported a cancellation. */
    @NotNull
    public CancelToken wrapCancelToken(@NotNull CancelToken original) {
        // The injector may put its own token in front of the original one.
        final CancelToken token = injector != null ? injector.filterConfig(original) : original;
        return new CancelToken() {
            @Override
            public boolean isCancelled() {
                // Sticky: after one true answer, later calls report cancelled even if the original
                // token no longer does.
                if (token.isCancelled()) {
                    cancelled = true;
                }
                return cancelled;
            }

            @Override
            public void setEnabled(boolean enabled) {
                token.setEnabled(enabled);
            }
        };
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Reports how the run ended; failed authentications are logged with the remote. */
    public void setResult(@NotNull ErrorKind result) {
        if (result == ErrorKind.failure_authentication) {
            // The remote is named only when the options give one.
            log.warn("Authentication failed" + (options.getRemoteId() != null ? " for remote '" + options.getRemoteId() + "'" : "") + " in " + workDir);
        }
        if (injector != null) {
            // The injector is told every result, not just the failures.
            injector.finish(result);
        }
    }

    public void configureEnvironment(@NotNull Map env) {
        // Removed before the injector adds its variables, so that its own settings are kept.
        for (String name : REPOSITORY_VARIABLES) {
            env.remove(name);
        }
        if (injector != null) {
            injector.configureEnvironment(env);
        }
    }

    /** Adds the {@code -c name=value} settings of this run: paths are printed unquoted, so that output parsers see them as they are. */
    public void collectConfigOverrides(@NotNull Map map) {
        // Values are lists, so one name can take several -c settings.
        final List<String> values = new ArrayList<>();
        values.add("false");
        map.put("core.quotepath", values);
        if (injector != null) {
            injector.addGitConfig(map);
        }
    }

    /** Waits until no other serial run is running; no-op for parallel runs. */
    void lock() {
        // Each lock must be followed by an unlock; until then, other serial runs on the same lock
        // wait.
        if (serialLock != null) {
            serialLock.lock();
        }
    }

    void unlock() {
        if (serialLock != null) {
            serialLock.unlock();
        }
    }
}
