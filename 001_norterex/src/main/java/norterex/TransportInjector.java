package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives one git run what it needs to reach a remote: environment variables and config settings, e.g. the program's
 * own credential helper; told how the run ended.
 */
public abstract class TransportInjector {

    protected static final Logger injectorLog = LoggerFactory.getLogger("norterex.transport.injector.log");
    /** The environment variable that gives the helper program the port of the program's credential channel. */
    public static final String PORT_VARIABLE = "norterex_intern_port";
    /** The main class of the helper program that git starts. */
    public static final String HELPER_MAIN = "com.miratra.norterex.transport.askpass.SgCredentialsHelperMain";
    @Nullable
    private static Path launcher;
    @Nullable
    private static String launcherCommand;

    @NotNull
    private final String id = UUID.randomUUID().toString();

    /** The id of the run, with which the helper program asks for it. */
    @NotNull
    public final String getId() {
        return id;
    }

    protected abstract void addEnvironment(@NotNull String httpId, @NotNull Map injections);

    public abstract void addGitConfig(@NotNull Map gitConfig);

    /** The cancel token of the run. */
    @NotNull
    public abstract CancelToken filterConfig(@NotNull CancelToken canceller);

    /** Whether the helper program asked during the run. */
    public abstract boolean isAvailable();

    protected abstract void handleResult(@NotNull ErrorKind errorKind) throws GitException;

    /** Adds the run's environment variables. */
    final void configureEnvironment(@NotNull Map environment) {
        addEnvironment(id, environment);
    }

    /** Tells how the run ended. */
    final void finish(@NotNull ErrorKind errorKind) {
        try {
            handleResult(errorKind);
        } catch (GitException e) {
            // A failure while handling the result is only logged, so finishing never throws.
            injectorLog.warn(e.getMessage());
        }
    }

    /** The environment through which the helper program reaches this program. */
    protected static void putSettingsEnvironment(@NotNull Settings settings, @NotNull Map injections) {
        // The port goes into the environment as a decimal string.
        injections.put(PORT_VARIABLE, String.valueOf(HelperRegistry.getInstance().getPort()));
    }

    /** An executable that runs the helper program with {@code --command} and its own arguments (for GIT_ASKPASS). */
    @NotNull
    protected final synchronized String getLauncherCommand(@NotNull String command) {
        // The launcher is static and shared, and it is rewritten when it is missing, deleted, or
        // made for another command.
        if (launcher == null || !Files.exists(launcher) || !command.equals(launcherCommand)) {
            final String java = Path.of(System.getProperty("java.home"), "bin", Platform.isWindows() ? "java.exe" : "java").toString();
            // Java and class path are quoted so paths with spaces work, e.g. command "askpass"
            // ends with " --askpass".
            final String call = "\"" + java + "\" -cp \"" + getClassPath(TransportInjector.class) + "\" " + HELPER_MAIN + " --" + command;
            try {
                launcher = Files.createTempFile("norterex-" + command, Platform.isWindows() ? ".cmd" : ".sh");
                launcher.toFile().deleteOnExit();
                // Arguments are passed on with %* or "$@"; on Unix, exec replaces the shell with
                // java.
                Files.writeString(launcher, Platform.isWindows() ? "@echo off\r\n" + call + " %*\r\n" : "#!/bin/sh\nexec " + call + " \"$@\"\n",
                                  StandardCharsets.UTF_8);
                if (!Platform.isWindows()) {
                    // Adds owner execute and keeps the other permission bits.
                    final Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(launcher);
                    permissions.add(PosixFilePermission.OWNER_EXECUTE);
                    Files.setPosixFilePermissions(launcher, permissions);
                }
                // Set only once the file is written, so a failure makes the next call try again.
                launcherCommand = command;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return launcher.toString();
    }

    /** The installed launcher of the given name next to the program's classes, or null if there is none. */
    @Nullable
    protected static String helperPathFor(@NotNull String commandName, @NotNull Settings settings) {
        final Path classes = Path.of(getClassPath(TransportInjector.class)).toAbsolutePath();
        // Looks in bin beside the class path entry, e.g. /opt/app/lib/app.jar gives
        // /opt/app/lib/bin/<name>.
        final Path launcher = classes.getParent() != null ? classes.getParent().resolve("bin").resolve(commandName) : null;
        return launcher != null && Files.isExecutable(launcher) ? launcher.toString() : null;
    }

    /** The class path entry (directory or jar) the class was loaded from. */
    @NotNull
    protected static String getClassPath(@NotNull Class<?> type) {
        try {
            // Going through toURI decodes escapes in the location, e.g. %20 in paths with spaces.
            return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
