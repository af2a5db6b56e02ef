package norterex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's context, made once at the start: settings and preferences, the background executor,
 * the git executable every command runs, and who answers the dialogs.
 */
public class AppContext implements AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.app");

    @NotNull
    private final Settings settings = new Settings();
    @NotNull
    private final PreferenceStore preferences = new PreferenceStore();
    @NotNull
    private final ExecutorService executor;
    @NotNull
    private final GitExecutable gitExecutable;
    @NotNull
    private final DialogResultHandler dialogHandler;

    public AppContext(@NotNull DialogResultHandler dialogHandler) {
        this.dialogHandler = dialogHandler;
        final AtomicInteger threads = new AtomicInteger();
        this.executor = Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "norterex-worker-" + threads.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        this.gitExecutable = new GitExecutable(findGit(), executor, new ProcessFactory(),
                executable -> LOG.debug("Running " + executable.getPath()), false);
    }

    @NotNull
    public Settings getSettings() {
        return settings;
    }

    @NotNull
    public PreferenceStore getPreferences() {
        return preferences;
    }

    @NotNull
    public ProxySettings getProxySettings() {
        return ProxySettings.fromPreferences();
    }

    /** Runs the program's background work. */
    @NotNull
    public ExecutorService getExecutor() {
        return executor;
    }

    @NotNull
    public GitExecutable getGitExecutable() {
        return gitExecutable;
    }

    @NotNull
    public DialogResultHandler getDialogHandler() {
        return dialogHandler;
    }

    @Override
    public void close() {
        executor.shutdownNow();
    }

    /** The git executable: preference {@code git.executable}, else the first {@code git} on the PATH; null if there is none. */
    @Nullable
    private static Path findGit() {
        final String configured = Preferences.getString("git.executable", null);
        if (configured != null && !configured.isBlank()) {
            return Path.of(configured);
        }
        final String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (!dir.isEmpty()) {
                    final Path git = Path.of(dir, Platform.isWindows() ? "git.exe" : "git");
                    if (Files.isExecutable(git)) {
                        return git;
                    }
                }
            }
        }
        return null;
    }
}
