package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells a log graph's manager the changes of the repositories it monitors. The repository's model manager (opened
 * through the program's context) watches its files and reads it anew; each new state whose refs differ from the last
 * one (or, unless only refs count, any new state) is a change. While a repository's monitoring is suspended, its changes
 * are collected and handed over when it resumes.
 */
final class FileMonitor {

    @FunctionalInterface
    interface Callback {
        void changed(boolean repositoryChanged, @NotNull Set paths, @NotNull Path changedPath);
    }

    @NotNull
    private final Callback callback;
    @NotNull
    private final Executor services;
    @NotNull
    private final AppContext monitorService;
    private final boolean refsOnly;
    private final Map<Path, Watch> watches = new HashMap<>();
    /** The UI thread's display, where the repositories' model managers tell their changes. */
    @Nullable
    private final Display display = Display.getCurrent();

    FileMonitor(@NotNull Callback callback, @NotNull Executor services, @NotNull AppContext monitorService, boolean refsOnly) {
        this.callback = callback;
        this.services = services;
        this.monitorService = monitorService;
        this.refsOnly = refsOnly;
    }

    /** Monitors the repository (again); returns the changes since it was suspended (all, the first time). */
    @NotNull
    synchronized MonitorSet resume(@NotNull RepoPaths snapshot, @NotNull Set paths) {
        // Watches are keyed by the root path, so snapshots of one root share a single watch.
        Watch watch = watches.get(snapshot.getRoot());
        if (watch == null) {
            watch = new Watch(snapshot.getRoot());
            watches.put(snapshot.getRoot(), watch);
            // A watch created off the UI thread, or after the display is disposed, is registered
            // but never started.
            if (display != null && !display.isDisposed()) {
                // Started later on the UI thread, where the model manager's listener is added.
                display.asyncExec(watch::start);
            }
            // The first call counts every path as changed.
            return new MonitorSet(true, paths);
        }
        // Returns the changes collected while suspended, plus the given paths; a watch that was
        // not suspended reports only those paths.
        final MonitorSet changes = watch.suspended != null ? watch.suspended : new MonitorSet(false, Set.of());
        changes.add(false, paths);
        watch.suspended = null;
        return changes;
    }

    synchronized void suspend(@NotNull RepoPaths snapshot) {
        final Watch watch = watches.get(snapshot.getRoot());
        // Suspending twice keeps the first collection, so changes gathered so far are not lost.
        if (watch != null && watch.suspended == null) {
            watch.suspended = new MonitorSet(false, Set.of());
        }
    }

    /** Stops monitoring the repository (on the UI thread). */
    synchronized void remove(@NotNull RepoPaths snapshot) {
        final Watch watch = watches.remove(snapshot.getRoot());
        if (watch != null) {
            watch.stop();
        }
    }

    synchronized boolean isMonitoring(@NotNull Collection snapshots) {
        for (Object snapshot : snapshots) {
            // A null snapshot counts as monitored, and an empty collection gives true.
            final Watch watch = snapshot != null ? watches.get(((RepoPaths) snapshot).getRoot()) : null;
            if (watch == null || watch.suspended != null) {
                return false;
            }
        }
        return true;
    }

    private synchronized void changed(@NotNull Watch watch, @NotNull RepoModel model) {
        final Filter refs = model.getRepoConfig() != null ? model.getRepoConfig().getRepoRef().getFilter() : null;
        // The first refs seen count as a change, since watch.refs starts null. A state without
        // config never counts as a change and keeps the old refs.
        final boolean refsChanged = refs != null && !refs.equals(watch.refs);
        if (refs != null) {
            watch.refs = refs;
        }
        // Returns when only refs count and they did not change, or when this watch was removed or
        // replaced since the event.
        if (!refsChanged && refsOnly || watches.get(watch.root) != watch) {
            return;
        }
        if (watch.suspended != null) {
            watch.suspended.add(refsChanged, Set.of());
        } else {
            // The callback runs on the services executor rather than on the thread that heard the
            // event.
            services.execute(() -> callback.changed(refsChanged, Set.of(), watch.root));
        }
    }

    /** The monitoring of one repository, listening to its model manager (on the UI thread). */
    private final class Watch implements ModelEventListener {
        @NotNull
        final Path root;
        @Nullable
        MonitorSet suspended;
        @Nullable
        Filter refs;
        @Nullable
        private RepositoryModelManager manager;

        Watch(@NotNull Path root) {
            this.root = root;
        }

        void start() {
            try {
                // On failure, manager stays null, so the watch ignores events and stop does
                // nothing.
                manager = monitorService.getRepositoryManager(root);
                manager.eventDispatcher.addListener(this);
            } catch (GitException e) {
                GraphModelManager.log.warn("Not monitoring " + root + ": " + e.getMessage());
            }
        }

        void stop() {
            if (manager != null) {
                manager.eventDispatcher.removeListener(this);
            }
        }

        @Override
        public void onRepoSelected(@NotNull ReviewRef active) {
        }

        @Override
        public boolean isRepoVisible(@NotNull ReviewRef ref) {
            return FileLocation.matches(ref, new FileLocation(root));
        }

        @Override
        public void onModelEvent(@NotNull ModelEvent event) {
            // Only UPDATED events are read, and an event with no state for the root is ignored.
            final ModelView state = manager != null && event.getKind() == ModelEvent.Kind.UPDATED ? manager.findRepoModelState(root) : null;
            if (state != null) {
                changed(this, state.getModel());
            }
        }
    }
}
