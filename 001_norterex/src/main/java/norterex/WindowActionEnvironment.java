package norterex;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * What the actions of a repository's window work with: its settings, its dialogs and its command queue, which runs the
 * commands in the background one after another and then refreshes what the window shows of the repository.
 */
public final class WindowActionEnvironment implements SettingsStore, CommandQueue {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.command");

    @NotNull
    private final AppContext context;
    @NotNull
    private final Path root;
    @NotNull
    private final String title;
    private final AtomicInteger running = new AtomicInteger();

    public WindowActionEnvironment(@NotNull AppContext context, @NotNull Path root, @NotNull String title) {
        this.context = context;
        this.root = root;
        this.title = title;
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

    @Override
    public synchronized void submit(@NotNull RepositoryCommand command, @NotNull CommandDescription description) {
        running.incrementAndGet();
        final Repository repository = new Repository() {
            @Override
            @NotNull
            public ReviewRef getReviewRef() {
                return () -> root;
            }

            @Override
            public void addStateHandler(@NotNull StateHandler handler) {
            }

            @Override
            public void removeStateHandler(@NotNull StateHandler handler) {
            }
        };
        TaskRunner.run((mode, cancel) -> {
            try (TrailerContext trailer = new TrailerContext(context.getGitExecutable(), root)) {
                LOG.info(description.getTitle() + " in " + root);
                final TrailerAction then = command.execute(repository, trailer, new LoggingConsole(), Output.DEFAULT, mode, cancel);
                return dialogs -> {
                    running.decrementAndGet();
                    if (then != null) {
                        then.run(dialogs);
                    }
                    refresh();
                };
            } catch (VcsException e) {
                running.decrementAndGet();
                throw e;
            }
        }, context.getExecutor(), description.getTitle(), false, false, context.getDialogHandler());
    }

    @Override
    public boolean isProcessingCommand() {
        return running.get() > 0;
    }

    private void refresh() {
        try {
            context.getRepositoryManager(root).refreshAll();
        } catch (GitException e) {
            LOG.warn(e.getMessage(), e);
        }
    }

    /** Where the commands' output goes: the log. */
    private static final class LoggingConsole implements Console {
        @Override
        @NotNull
        public ProcessOutputListener getOutputListener() {
            return ProcessOutputListener.DEFAULT;
        }

        @Override
        public void printInfo(@NotNull String message) {
            LOG.info(message);
        }

        @Override
        public void printError(@NotNull String message) {
            LOG.warn(message);
        }

        @Override
        public void setStatus(@NotNull String status) {
            LOG.debug(status);
        }
    }
}
