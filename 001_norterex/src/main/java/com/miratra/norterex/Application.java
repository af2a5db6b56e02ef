package com.miratra.norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import norterex.ActivationManager;
import norterex.AppContext;
import norterex.AppInfo;
import norterex.BlameView;
import norterex.BuildType;
import norterex.Check;
import norterex.DialogResultHandler;
import norterex.Environment;
import norterex.GitException;
import norterex.Hooks;
import norterex.InstanceLock;
import norterex.InstanceServer;
import norterex.LaunchCommand;
import norterex.LicenseSession;
import norterex.LicenseStatus;
import norterex.LicenseStorage;
import norterex.Logger;
import norterex.LoggerFactory;
import norterex.LogGraphView;
import norterex.MainWindow;
import norterex.ReloadAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program: becomes the one running instance (later starts hand their command over), checks the licence and
 * opens the window for the command; without a valid licence only the licence window opens.
 */
public final class Application {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.start");

    /**
     * Set at the start of start and cleared in stop; getInstance relies on it only between the
     * two.
     */
    @Nullable
    private static volatile Application instance;

    @NotNull
    private final Display display;
    @NotNull
    private final AppContext context;
    @Nullable
    private InstanceServer server;
    @Nullable
    private ActivationManager activation;
    private boolean licensed;
    @Nullable
    private Shell licenseWindow;
    private final ReloadAction reloadAction = new ReloadAction();

    public Application(@NotNull Display display, @NotNull AppContext context) {
        this.display = display;
        this.context = context;
    }

    @NotNull
    public static Application getInstance() {
        return Check.notNull(instance, "application started");
    }

    /** Reloads the blame of the blame window last opened or activated. */
    @NotNull
    public ReloadAction getReloadAction() {
        return reloadAction;
    }

    /** Preference {@code buildType}: {@code release} or {@code preview}. */
    @NotNull
    public BuildType getBuildType() {
        return BuildType.current();
    }

    /**
     * Bad arguments print their message and end with exit code 2, before any settings or display
     * are made.
     */
    public static void main(String[] args) {
        LaunchArguments arguments;
        try {
            arguments = LaunchArguments.parse(args);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }
        // An open without a folder means the working directory; parsing it again makes the path
        // absolute and normalized.
        if (arguments.getCommand() == LaunchCommand.open && arguments.getDirectory() == null) {
            arguments = LaunchArguments.parse(System.getProperty("user.dir"));
        }
        final AppContext context = new AppContext(DialogResultHandler.INTERACTIVE);
        // When another instance takes the command, this process closes its context and ends
        // without creating a display. The port file check skips the attempt when no instance has
        // written its port.
        if (Files.exists(InstanceLock.getPortFile(context.getSettings()))
                && InstanceLock.openInRunningInstance(arguments, context.getSettings())) {
            context.close();
            return;
        }

        final Display display = new Display();
        final Application application = new Application(display, context);
        try {
            // Null means no window opened, so the event loop is skipped and the program ends.
            if (application.start(arguments) != null) {
                application.run();
            }
        } catch (IOException e) {
            System.err.println("Could not start: " + e.getMessage());
        } finally {
            // Runs even when start throws, so the server, hooks and context are always closed.
            application.stop();
            display.dispose();
        }
    }

    /**
     * Becomes the primary instance, checks the licence and opens the window for the command; returns that window
     * (the licence window without a valid licence), or null if it could not be opened. Run the UI with {@link #run()}.
     */
    @Nullable
    public Shell start(@NotNull LaunchArguments arguments) throws IOException {
        // Set first, so code called during start can already use getInstance.
        instance = this;
        Hooks.ENABLED.onStart();
        server = InstanceLock.startServer(context.getSettings(), context.getExecutor());
        if (server != null) {
            // The handler posts each command to the UI thread with asyncExec, whatever thread the
            // server calls it from, since handle opens shells.
            server.setHandler(command -> display.asyncExec(() -> handle(command)));
        }
        // Must come before open, which shows only the licence window while unlicensed.
        licensed = checkLicense();
        return open(arguments.getCommand(), arguments.getDirectory(), arguments.getRevision());
    }

    /** Handles the UI's events until the last window is closed. */
    public void run() {
        // The licence window counts as a shell too, so the loop also runs while only it is open.
        while (display.getShells().length > 0) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    public void stop() {
        if (server != null) {
            server.close();
            server = null;
        }
        Hooks.ENABLED.onStop();
        context.close();
        instance = null;
    }

    private boolean checkLicense() throws IOException {
        final Path settingsDir = context.getSettings().getSettingsDir();
        final String email = AppInfo.getGitEmail();
        // An empty string stands in when git has no email.
        final ActivationManager manager = new ActivationManager(email != null ? email : "", new LicenseStorage(settingsDir),
                Environment.load(settingsDir), new HashMap<>());
        manager.initialize(AppInfo::getGitEmail, new LicenseSession(), context.getProxySettings(), () -> null);
        manager.createLicenseServer(display::asyncExec);
        activation = manager;
        // From here on the context's licence manager is non-null.
        context.setLicenseManager(manager);
        final LicenseStatus status = manager.getLicenseStatus();
        LOG.info("License status: " + status);
        return manager.hasValidLicense();
    }

    /** The window for the command; the licence window while there is no valid licence. */
    @Nullable
    private Shell open(@NotNull LaunchCommand command, @Nullable String directory, @Nullable String revision) {
        if (!licensed) {
            // The callback opens the same command once a licence is entered, so nothing needs to
            // be given again.
            return showLicenseWindow(() -> open(command, directory, revision));
        }
        return switch (command) {
            case open -> openRepository(directory);
            case log -> openToolWindow("Log", directory, revision);
            case blame -> openToolWindow("Blame", directory, null);
            case deepGit -> openToolWindow(AppInfo.getName(), directory, null);
        };
    }

    @NotNull
    private Shell showLicenseWindow(@NotNull Runnable onLicensed) {
        final ActivationManager manager = Check.notNull(activation);
        // Only one licence window exists at a time; an open one is brought to the front instead.
        if (licenseWindow == null || licenseWindow.isDisposed()) {
            licenseWindow = manager.createLicenseView().open(display, manager.getLicenseStatus(), () -> {
                licensed = true;
                onLicensed.run();
            });
        }
        licenseWindow.forceActive();
        return licenseWindow;
    }

    @Nullable
    private Shell openRepository(@Nullable String directory) {
        try {
            // A null folder opens the working directory.
            final MainWindow window = new MainWindow(context, display, Path.of(directory != null ? directory : "."));
            window.open();
            return window.getShell();
        } catch (GitException e) {
            LOG.error(e.getMessage());
            System.err.println(e.getMessage());
            return null;
        }
    }

    /** The log, blame or DeepGit window of the folder or file: the repository's graph at the revision, the file's blame, or the repository's files to blame one. */
    @NotNull
    private Shell openToolWindow(@NotNull String kind, @Nullable String target, @Nullable String revision) {
        final Shell shell = new Shell(display, SWT.SHELL_TRIM);
        final Path path = target != null ? Path.of(target) : null;
        final Path name = path != null ? path.getFileName() : null;
        // Example: kind "Log", target "/work/proj", revision "main" gives "Log - proj @ main - "
        // followed by the product name.
        shell.setText(kind + (name != null ? " - " + name : "") + (revision != null ? " @ " + revision : "") + " - " + MainWindow.PRODUCT);
        shell.setSize(900, 600);
        try {
            // Only Log opens the graph; Blame and DeepGit both open a blame view. Without a path
            // the window stays empty.
            if (kind.equals("Log") && path != null) {
                LogGraphView.openIn(shell, context, path, revision);
            } else if (path != null) {
                final BlameView blame = BlameView.openIn(shell, context, path);
                reloadAction.setView(blame);
                // The reload action follows whichever blame window was activated last.
                shell.addListener(SWT.Activate, event -> reloadAction.setView(blame));
            }
        } catch (GitException e) {
            // The error is logged, but the window still opens, empty.
            LOG.error(e.getMessage());
            System.err.println(e.getMessage());
        }
        shell.open();
        return shell;
    }

    private void handle(@NotNull InstanceServer.Command command) {
        // Commands from later starts. A name not listed is logged and dropped, and "log-window"
        // opens a log without a folder.
        switch (command.name()) {
            case "open-frame" -> open(LaunchCommand.open, command.decoded(0), null);
            case "log" -> open(LaunchCommand.log, command.decoded(0), command.decoded(1));
            case "log-window" -> open(LaunchCommand.log, null, null);
            case "blame" -> open(LaunchCommand.blame, command.decoded(0), null);
            case "deepgit" -> open(LaunchCommand.deepGit, command.decoded(0), null);
            default -> LOG.info("Ignored command " + command.name() + ".");
        }
    }
}
