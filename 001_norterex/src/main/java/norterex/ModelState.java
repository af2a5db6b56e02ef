package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The mutable state of a repository's model. A {@link RepoModel} keeps one across its immutable versions: the latest
 * version and its views, the repositories waiting for a refresh, the scan generation asked for, and who observes the model.
 * A working-tree {@link ModelResult} keeps one for what its scans read: the repository data and what the scan told of the
 * working tree; it creates the result's directory nodes.
 */
public final class ModelState implements NodeFactory {

    /**
     * Copy-on-write, so observers are notified outside the lock over a snapshot, and may add or
     * remove observers while being notified.
     */
    private final List<ModelObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Each state starts with a fresh generation of its own.
     */
    @NotNull
    private Ruleset ruleset = Ruleset.next();
    @Nullable
    private RepoData repoData;
    @NotNull
    private RepoInfo workingTreeInfo = RepoInfo.UNKNOWN;
    /**
     * Kept in insertion order. A repeated path stays once, in its first place.
     */
    private final Set<RevisionPath> pendingTrees = new LinkedHashSet<>();
    @Nullable
    private RepoModel current;
    @NotNull
    private List<ModelView> views = List.of();
    private boolean disposed;

    /** The state of a repository model. */
    public ModelState() {
    }

    /** The state of a working-tree model of the repository. */
    public ModelState(@Nullable RepoData repoData) {
        this.repoData = repoData;
    }

    @Nullable
    public synchronized RepoData getRepoData() {
        return repoData;
    }

    public synchronized void setRepoData(@Nullable RepoData repoData) {
        this.repoData = repoData;
    }

    @NotNull
    public synchronized RepoInfo getWorkingTreeInfo() {
        return workingTreeInfo;
    }

    public synchronized void setWorkingTreeInfo(@NotNull RepoInfo workingTreeInfo) {
        this.workingTreeInfo = workingTreeInfo;
    }

    @NotNull
    @Override
    public ModelNode createNode(@NotNull ObjectId id, @NotNull ObjectId source, @NotNull IndexEntry entry) {
        return new ModelNode(id, source, entry.getKind());
    }

    /** The scan generation the model's next refresh is to be up to date with; each change asks for a newer one. */
    @NotNull
    public synchronized Ruleset getRuleset() {
        return ruleset;
    }

    public void addListener(@NotNull ModelObserver observer) {
        observers.add(observer);
    }

    public void removeListener(@NotNull ModelObserver observer) {
        observers.remove(observer);
    }

    /** The latest version, or null before the first refresh. */
    @Nullable
    public synchronized RepoModel getCurrent() {
        return current;
    }

    /** The view of the root repository; null before the first refresh. */
    @Nullable
    public synchronized ModelView getActiveView() {
        // The root view is always first, because publish adds it before the submodule views.
        return views.isEmpty() ? null : views.getFirst();
    }

    @NotNull
    public synchronized List<ModelView> getViews() {
        return views;
    }

    /** The view of the innermost repository that holds the path, or null. */
    @Nullable
    public synchronized ModelView findView(@NotNull Path path) {
        ModelView found = null;
        for (ModelView view : views) {
            final Path root = view.getRepoRef().getPath();
            // Of the views whose root PathUtil.match accepts, a root lying under the previous
            // match replaces it, so a submodule wins over its parent. With views /r and /r/sub,
            // path /r/sub/f finds /r/sub.
            if (PathUtil.match(root, path) != null && (found == null || root.startsWith(found.getRepoRef().getPath()))) {
                found = view;
            }
        }
        return found;
    }

    @NotNull
    public synchronized Set<RevisionPath> getPendingTrees() {
        // Returns a copy, so callers cannot change the pending set.
        return new LinkedHashSet<>(pendingTrees);
    }

    /** The repositories waiting for a refresh; they are no longer waiting. */
    @NotNull
    synchronized Set<RevisionPath> takePendingTrees() {
        // Copying and clearing happen under one lock, so a path added concurrently lands either in
        // the taken set or in the set left after the clear.
        final Set<RevisionPath> taken = new LinkedHashSet<>(pendingTrees);
        pendingTrees.clear();
        return taken;
    }

    public synchronized boolean isDisposed() {
        return disposed;
    }

    /** Notes that the repository at the path changed, and tells the observers. */
    void applyChange(@NotNull RepoModel model, @NotNull RevisionPath path) {
        synchronized (this) {
            // A disposed state ignores changes and tells no observer.
            if (disposed) {
                return;
            }
            pendingTrees.add(path);
            // The path is noted and a newer generation is asked for together, under the lock.
            // Observers are told outside it.
            ruleset = Ruleset.next();
        }
        for (ModelObserver observer : observers) {
            observer.modelChanged(model);
        }
    }

    /** Takes the version as the latest, with a view of its root and of each submodule, and tells the observers. */
    void publish(@NotNull RepoModel model, @NotNull RepoModel version) {
        final List<ModelView> created = new ArrayList<>();
        final RevisionPath root = RevisionPath.ofRef(new FileLocation(version.getPath()));
        final RepoPaths paths = version.getRepoPaths();
        // The version's own node cache comes first. Otherwise the registry's is used, keyed by the
        // repository paths' id, or by the root path when there are no paths.
        final NodeCache rootCache = version.getNode() != null ? version.getNode() : NodeCacheRegistry.getInstance().getNodeCache(paths != null ? paths.getId() : new RepoKey(root.getPath()));
        created.add(new ModelView(version, root, version.getFilter(), rootCache));
        final ModelResult result = version.getFilter();
        if (result != null) {
            for (Map.Entry<ObjectId, SubmoduleEntry> submodule : result.getSubmodules().entrySet()) {
                final Path modulePath = root.getRef().pathFor(submodule.getValue().getPath());
                // A submodule view has no working-tree result. Its cache is keyed by the
                // submodule's git directory.
                created.add(new ModelView(version, RevisionPath.withRevision(root, submodule.getValue().getPath()), null,
                                          NodeCacheRegistry.getInstance().getNodeCache(new RepoKey(ConfigReader.resolveGitDir(modulePath, modulePath)))));
            }
        }
        // Views are built outside the lock. A version published after dispose is dropped, and no
        // observer is told.
        synchronized (this) {
            if (disposed) {
                return;
            }
            current = version;
            // An immutable copy, so getViews can hand it out without copying.
            views = List.copyOf(created);
        }
        for (ModelObserver observer : observers) {
            observer.modelUpdated(model);
        }
    }

    /** Stops refreshing the model, and tells the observers. */
    void dispose(@NotNull RepoModel model) {
        synchronized (this) {
            // Only the first call disposes and tells the observers.
            if (disposed) {
                return;
            }
            disposed = true;
            // Pending repositories are dropped. The observers and the ruleset are kept.
            pendingTrees.clear();
        }
        for (ModelObserver observer : observers) {
            observer.modelDisposed(model);
        }
    }
}
