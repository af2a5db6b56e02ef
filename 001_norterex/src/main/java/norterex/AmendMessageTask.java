package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Offers the message of the commit to amend (HEAD's) in the commit panel, once Amend is ticked. */
final class AmendMessageTask {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.commit");

    @NotNull
    private final CommitController controller;
    @NotNull
    private final Settings settings;
    @NotNull
    private final Executor executor;
    @NotNull
    private final CompositeHelper helper;

    AmendMessageTask(@NotNull CommitController controller, @NotNull Settings settings, @NotNull Executor executor, ProgressSink progressSink,
                     @NotNull CompositeHelper helper, @NotNull DialogResultHandler handler) {
        this.controller = controller;
        this.settings = settings;
        this.executor = executor;
        this.helper = helper;
    }

    /** Reads HEAD's message in the background and offers it; call on the UI thread. */
    public void run() {
        // The repository is read on the UI thread, so the background job keeps using it even if
        // the selection changes later.
        final CommentCharProvider repository = controller.selectedCommit;
        final ObjectId head = repository != null ? repository.getHead() : null;
        // With no repository or no HEAD there is nothing to amend, so nothing is offered.
        if (head == null) {
            return;
        }
        executor.execute(() -> {
            // The reader is closed when the job ends, also on failure.
            try (ConfigReader reader = ConfigReader.open(repository.getPath(), GitExecutable.getConfig(null))) {
                final String message = reader.readCommit(head).getMessage();
                // The panel is changed through the helper, not from the background thread.
                helper.run(() -> controller.confirmAndSetMessage(message, true, settings));
            } catch (RuntimeException e) {
                LOG.warn("Could not read the message of " + head, e);
            }
        });
    }
}
