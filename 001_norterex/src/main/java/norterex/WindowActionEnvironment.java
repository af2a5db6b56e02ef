package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * What the actions of a repository's window work with: its settings, its dialogs and its command queue, which runs the
 * commands in the background and then refreshes what the window shows of the repository.
 */
public final class WindowActionEnvironment implements SettingsStore, CommandQueue, CacheStore {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.command");

    @NotNull
    private final AppContext context;
    @NotNull
    private final Path root;
    @NotNull
    private final String title;
    @NotNull
    private final OperationRunner runner;

    public WindowActionEnvironment(@NotNull AppContext context, @NotNull Path root, @NotNull String title) {
        this.context = context;
        this.root = root;
        this.title = title;
        this.runner = new OperationRunner(context);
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
    public Settings getSettings() {
        return context.getSettings();
    }

    @Override
    @NotNull
    public String getLogName() {
        return title;
    }

    @Override
    @NotNull
    public String getHelperCommand() {
        return context.getHelperCommand();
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

    @Override
    public void submit(@NotNull RepositoryCommand command, @NotNull CommandDescription description) {
        final ReviewRef ref = () -> root;
        final Repository repository = new Repository() {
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
                return dialogs -> {
                    if (then != null) {
                        then.run(dialogs);
                    }
                    try {
                        context.getRepositoryManager(root).refreshAll();
                    } catch (GitException e) {
                        LOG.warn(e.getMessage(), e);
                    }
                };
            }
        }, new OperationInfo(description.getTitle()));
    }

    @Override
    public boolean isProcessingCommand() {
        return runner.isRunning();
    }
}
