package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Refreshes the models of a {@link RepositoryModelManager} when they ask for it, and has the views updated after. */
final class ModelUpdater implements ModelObserver {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.log.model");

    @NotNull
    private final RepositoryModelManager owner;
    @NotNull
    private final ModelFactory modelFactory;
    @NotNull
    private final RefreshQueue refreshQueue;
    @NotNull
    private final Cleaner cleaner;
    @NotNull
    private final Updater updater;

    ModelUpdater(@NotNull RepositoryModelManager owner, @NotNull ModelFactory modelFactory, @NotNull RefreshQueue refreshQueue, @NotNull Cleaner cleaner,
                 @NotNull Updater updater) {
        this.owner = owner;
        this.modelFactory = modelFactory;
        this.refreshQueue = refreshQueue;
        this.cleaner = cleaner;
        this.updater = updater;
    }

    @Override
    public void modelChanged(@NotNull RepoModel model) {
        // Only one refresh per model waits in the queue. Its run reads the pending trees only when
        // it starts, so a later change is picked up by the waiting refresh.
        for (Runnable task : refreshQueue.getPending()) {
            // Queued tasks can be wrapped, so each is unwrapped before the match. Models are
            // compared by identity, not by equals.
            if (RefreshQueue.unwrap(task) instanceof Refresh refresh && refresh.model == model) {
                return; // the waiting refresh takes this change too
            }
        }
        refreshQueue.submit(new Refresh(model));
    }

    @Override
    public void modelUpdated(@NotNull RepoModel model) {
        // The owner's pending sets are changed here only under its lock. The update is requested
        // after the lock is released.
        synchronized (owner.lock) {
            owner.pendingAdds.add(model);
        }
        updater.requestUpdate();
    }

    @Override
    public void modelDisposed(@NotNull RepoModel model) {
        synchronized (owner.lock) {
            // A disposed model is taken out of the adds, so the same update never both adds and
            // removes it.
            owner.pendingAdds.remove(model);
            owner.pendingRemovals.add(model);
        }
        cleaner.clean();
        updater.requestUpdate();
    }

    /** Reads the model's changed repositories into its next version. */
    private final class Refresh implements ScratchFile, Runnable, CancelToken {
        @NotNull
        private final RepoModel model;
        /**
         * Volatile, because delete() can come from another thread and the running refresh must see
         * it at its next check.
         */
        private volatile boolean deleted;

        Refresh(@NotNull RepoModel model) {
            this.model = model;
        }

        @NotNull
        @Override
        public Path getPath() {
            return model.getPath();
        }

        @Override
        public void delete() {
            deleted = true;
        }

        @Override
        public boolean isCancelled() {
            return deleted || model.getState().isDisposed();
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        @Override
        public void run() {
            // Does nothing if the scratch file was deleted or the model is disposed.
            if (isCancelled()) {
                return;
            }
            final ModelState state = model.getState();
            // Taken before the build starts, so changes noted during the build stay pending for
            // the next refresh.
            final Set<RevisionPath> changed = state.takePendingTrees();
            final RepoModel current = state.getCurrent();
            try {
                // The first refresh builds on the model itself, and later ones build on its
                // current version.
                final RepoModel next = modelFactory.createModel(current != null ? current : model, changed, this);
                // Checked again after the build, so a refresh cancelled meanwhile never publishes.
                if (!isCancelled()) {
                    state.publish(model, next);
                }
            } catch (ModelException e) {
                // A failed refresh is logged and publishes nothing.
                LOG.warn("Refreshing " + model.getPath() + " failed: " + e.getMessage(), e);
            }
        }

        @Override
        public String toString() {
            return "refresh of " + model.getPath();
        }
    }
}
