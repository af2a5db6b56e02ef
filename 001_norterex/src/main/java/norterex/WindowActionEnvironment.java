package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the actions of a repository's window work with: its settings, its dialogs and its command queue, which runs the
 * commands in the background and then refreshes what the window shows of the repository.
 */
public final class WindowActionEnvironment implements SettingsStore, CommandQueue {

    /**
     * Refresh failures after a command go here; they do not fail the command.
     */
    private static final Logger LOG = LoggerFactory.getLogger("norterex.command");

    @NotNull
    private final AppContext context;
    @NotNull
    private final Path root;
    @NotNull
    private final String title;
    @NotNull
    private final OperationRunner runner;
    @NotNull
    private final TaskQueue queue;
    @Nullable
    private final ActionRegistry actions;
    @Nullable
    private LogGraphView log;

    public WindowActionEnvironment(@NotNull AppContext context, @NotNull Path root, @NotNull String title) {
        this(context, root, title, null);
    }

    /** @param actions the window's actions, whose context the actions work on */
    public WindowActionEnvironment(@NotNull AppContext context, @NotNull Path root, @NotNull String title, @Nullable ActionRegistry actions) {
        this.context = context;
        this.root = root;
        this.title = title;
        this.actions = actions;
        // The queue is given this same runner, which submit uses and isProcessingCommand asks.
        this.runner = new OperationRunner(context, () -> new FileLocation(root));
        this.queue = new TaskQueue(context.getExecutor(), context, context.getDialogHandler(), runner);
    }

    @Override
    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return Preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(@NotNull String key, boolean value) {
        context.getPreferences().setBoolean(key, value);
    }

    @Override
    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    @NotNull
    public DialogResultHandler getDialogHandler() {
        return context.getDialogHandler();
    }

    @Override
    @NotNull
    public ComparisonBuilder.Options getOptions() {
        return ComparisonBuilder.defaultOptions();
    }

    @Override
    @NotNull
    public CommandQueue getCommandQueue() {
        return this;
    }

    /** The repository, for the dialogs that the window's actions open: its sessions read its object store. */
    @Override
    @NotNull
    public RepositoryContext2 getWindow() {
        // Each call builds a new context. Each session request gets a new read-locked session and
        // a fresh compare cache.
        return new DefaultRepositoryContext(repository(), request -> new RepoSession(new FileLocation(root),
                                                                                     new CompareCache(context.getGitExecutable().getRepoConfig()),
                                                                                     LockHandle.READ));
    }

    @Override
    @NotNull
    public TaskQueue getTaskQueue() {
        return queue;
    }

    /** The log in which the commit that a command names ({@link CommitActionFactory}) is selected once it has run. */
    public void setLog(@NotNull LogGraphView log) {
        this.log = log;
    }

    @Override
    @NotNull
    public OperationRunner getOperationRunner() {
        return runner;
    }

    @Override
    @Nullable
    public ActionContext getActionContext() {
        return actions != null ? actions.getContext() : null;
    }

    /** Git asks the program for the passwords of the window's commands. */
    @Override
    @NotNull
    public AskPassHandler getHandler() {
        return context;
    }

    @Override
    public void submit(@NotNull RepositoryCommand command, @NotNull CommandDescription description) {
        // The operation is keyed by the window's root.
        final ReviewRef ref = () -> root;
        final Repository repository = repository();
        runner.run(new AbstractRepoOperation(ref) {
            @Override
            protected OperationResult perform(@NotNull OperationContext operation, @NotNull TrailerContext trailer, @NotNull Console console,
                                              @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
                final TrailerAction then;
                try {
                    then = command.execute(repository, trailer, console, output, mode, cancel);
                } catch (GitException e) {
                    throw e;
                } catch (VcsException e) {
                    throw new GitException(e.getMessage(), e);
                }
                // Runs after the command, in this order: the command's own follow-up, then the
                // refresh, then the reveal. A failed refresh is only logged, so the reveal still
                // happens.
                return dialogs -> {
                    if (then != null) {
                        then.run(dialogs);
                    }
                    try {
                        context.getRepositoryManager(root).refreshAll();
                    } catch (GitException e) {
                        LOG.warn(e.getMessage(), e);
                    }
                    // There is no reveal if the log was never set or is disposed. The factory is
                    // called on a fresh Workspace only to learn which commit to select.
                    if (log != null && !log.isDisposed() && command instanceof CommitActionFactory factory
                        && factory.create(new Workspace()) instanceof CommitContext selected) {
                        log.reveal(selected.getCommit().getName());
                    }
                };
            }
        }, new OperationInfo(description.getTitle()));
    }

    @Override
    public boolean isProcessingCommand() {
        // True while the runner is running a command.
        return runner.isRunning();
    }

    /** The window's repository, which tells no one of its opening or closing. */
    @NotNull
    private Repository repository() {
        final ReviewRef ref = () -> root;
        // State handlers are dropped, so nothing registered here is ever notified.
        return new Repository() {
            @Override
            @NotNull
            public ReviewRef getReviewRef() {
                return ref;
            }

            @Override
            public void addStateHandler(@NotNull StateHandler handler) {
            }

            @Override
            public void removeStateHandler(@NotNull StateHandler handler) {
            }
        };
    }
}
