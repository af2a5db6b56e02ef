package norterex;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a repository window gives the commands of its actions: the program's preferences and dialog handler, and the
 * queue that runs the commands on the window's repository one after another in the background. On the UI thread then,
 * the repository's model and log are refreshed if the command announced a change, its follow-up (or its failure) is
 * shown, and the commit that it names ({@link CommitActionFactory}) is selected in the log.
 */
final class WindowCommands implements SettingsStore, CommandQueue {

    @NotNull
    private final AppContext app;
    @NotNull
    private final RepoLocation repository;
    @NotNull
    private final LogGraphView log;
    @NotNull
    private final SerialExecutor executor;
    private final AtomicInteger running = new AtomicInteger();

    WindowCommands(@NotNull AppContext app, @NotNull Path root, @NotNull LogGraphView log) {
        this.app = app;
        this.repository = RepoLocation.of(root, null);
        this.log = log;
        this.executor = new SerialExecutor(app.getExecutor());
    }

    @Override
    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return Preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(@NotNull String key, boolean value) {
        app.getPreferences().setBoolean(key, value);
    }

    @NotNull
    @Override
    public String getTitle() {
        return log.getControl().getShell().getText();
    }

    @NotNull
    @Override
    public DialogResultHandler getDialogHandler() {
        return app.getDialogHandler();
    }

    @NotNull
    @Override
    public ComparisonBuilder.Options getOptions() {
        return ComparisonBuilder.defaultOptions();
    }

    @NotNull
    @Override
    public CommandQueue getCommandQueue() {
        return this;
    }

    @Override
    public boolean isProcessingCommand() {
        return running.get() > 0;
    }

    /** Queues the command; call on the UI thread. */
    @Override
    public void submit(@NotNull RepositoryCommand command, @NotNull CommandDescription description) {
        final Display display = Display.getCurrent();
        Check.isTrue(display != null, "commands are queued on the UI thread");
        running.incrementAndGet();
        executor.execute(() -> {
            final AtomicBoolean changed = new AtomicBoolean();
            TrailerAction action = null;
            VcsException failure = null;
            try (TrailerContext context = app.createClientEnvironment(repository)) {
                action = command.execute(repository, context, new OperationRunner.OperationConsole(new OperationInfo(description.getTitle())),
                                         (target, type, recursive) -> changed.set(true), Mode.NONE, CancelToken.NONE);
            } catch (VcsException e) {
                failure = e;
            }
            final TrailerAction done = action;
            final VcsException failed = failure;
            if (!display.isDisposed()) {
                display.asyncExec(() -> finish(command, description, changed.get(), done, failed));
            }
        });
    }

    private void finish(@NotNull RepositoryCommand command, @NotNull CommandDescription description, boolean changed, @Nullable TrailerAction action,
                        @Nullable VcsException failure) {
        running.decrementAndGet();
        if (changed && !log.isDisposed()) {
            try {
                app.getRepositoryManager(repository.getPath()).refreshAll();
            } catch (GitException e) {
                ErrorReporter.report(e, true, app.getDialogHandler());
            }
            log.getManager().refresh(true, Set.of(), false);
        }
        if (failure != null) {
            ErrorReporter.showMessage("commandFailed", description.getTitle(), failure.getMessage() != null ? failure.getMessage() : description + " failed",
                                      failure instanceof ModelException model ? model.getDetails() : null, true, app.getDialogHandler());
            return;
        }
        if (action != null) {
            action.run(app.getDialogHandler());
        }
        if (command instanceof CommitActionFactory factory && factory.create(log) instanceof CommitContext selected && !log.isDisposed()) {
            log.reveal(selected.getCommit().getName());
        }
    }
}
