package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

import com.miratra.norterex.RepositoryContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages the repository model and schedules the refreshes that update it. It also manages
 * the {@link RefreshTarget} contained in {@link #stateHolder}.
 */
public final class GraphModelManager {

    static final Logger log = LoggerFactory.getLogger("norterex.std.model.manager");

    final Object lock = new Object();

    @NotNull private final AsyncRunner asyncRunner;
    /**
     * Refreshes pass this gate one at a time; performRefresh releases it in its finally block on
     * every path, including early returns and exceptions.
     */
    private final Gate refreshGate = new Gate(true);

    final StateHolder stateHolder;

    final LkSupplier lkSupplier;
    final FileMonitor fileMonitor;
    private final GraphSource graphSource;
    private final CiServices refSource;

    @NotNull
    private final SerialExecutor serialExecutor;
    private final RepositoryContext repositoryContext;
    private final GraphState initialState;
    private final List<ChangeListener> listeners = new ArrayList<>();
    private final TaskRunner taskRunner;
    @NotNull private final LogStore settings;
    @NotNull
    final DialogResultHandler uiContext;

    public GraphModelManager(
        @NotNull RepoContext repoContext, @NotNull RepositoryContext repositoryContext, @NotNull TaskRunner taskRunner,
        @NotNull GraphSource graphSource, @NotNull CiServices refSource,
        @NotNull Executor serialExecutor, @NotNull LogStore settings, @NotNull LkSupplier lkSupplier,
        @NotNull DialogResultHandler uiContext
    ) {
        this.repositoryContext = repositoryContext;
        this.taskRunner = taskRunner;
        this.graphSource = graphSource;
        this.refSource = refSource;
        // Wrapped so that queued GUI refreshes can be cancelled together by dispose and by
        // background refreshes.
        this.serialExecutor = new SerialExecutor(serialExecutor);
        asyncRunner = new AsyncRunner(repositoryContext.getServices());

        this.settings = settings;
        this.lkSupplier = lkSupplier;

        // File events are merged into the pending target rather than replacing it, and are applied
        // through the GUI refresh path.
        fileMonitor = new FileMonitor((repositoryChanged, paths, changedPath) -> {
            RefreshTarget target = createTarget(repositoryChanged, paths, false, null, false, null, "refreshControllers");
            log.info("file monitor events (target " + target + ")");
            scheduleRefresh(target, true);
        }, repositoryContext.getServices(), repositoryContext.getMonitorService(), repositoryContext.getMonitorSettings());

        // Version 0 is the starting version; the same instance of initialState later marks a
        // disposed model, because performRefresh compares against it by identity.
        RefreshTarget target = RefreshTarget.ofVersion(0);
        initialState = GraphState.of(RepoModel.create(repoContext.getRoot(), target), RepoModel.DEFAULT_FILTER);
        stateHolder = new StateHolder(initialState, target);

        this.uiContext = uiContext;
    }

    public RepoModel getModel() {
        return requireModel();
    }

    // ========================= Lifecycle ========================================================

    public void dispose() {
        Hook.checkThread();

        log.info("dispose");
        // Queued GUI refreshes are cancelled before monitoring stops and the state is reset.
        serialExecutor.cancel();

        RepoPaths snapshot = requireModel().getRepoPaths();
        if (snapshot != null) {
            fileMonitor.remove(snapshot);
        }

        synchronized (stateHolder) {
            // The version is kept unchanged. A refresh that started earlier is then not caught as
            // obsolete, but as disposed, through the identity check against initialState.
            stateHolder.update(initialState, RefreshTarget.ofVersion(stateHolder.getVersion()), "dispose");
        }
    }

    // ========================= Updates ==========================================================

    /**
     * Sets the {@linkplain GraphRoots}.
     * <p>
     * If the new roots can be revealed in the current graph, this is done without a refresh;
     * otherwise a new instance of {@link GuiRefreshTask} is scheduled.
     *
     * @param graphRoots may not be {@code null}
     * @see #scheduleGuiRefresh(RefreshTarget, DialogResultHandler)
     */
    public void setGraphRoots(@NotNull GraphRoots graphRoots, boolean revealFocus) {
        Hook.checkThread();

        RefreshTarget target;
        synchronized (stateHolder) {
            GraphState model = stateHolder.getState();
            RefreshTarget currentTarget = stateHolder.getTarget();

            RepoModel repoModel = model.model;
            if (graphRoots.equals(model.roots)) {
                // Nothing to do.
                return;
            }

            // Without a loaded graph there is nothing to reveal or refresh, and the new roots are
            // not stored.
            if (repoModel.getRepository() == null) {
                return;
            }

            Runnable revealInGraphRunnable = null;
            // Reveal only when the model was built for the current target version, so no refresh
            // is pending. The new roots must also lie within the branches already loaded.
            if (((RefreshTarget) model.model.getListener()).version == currentTarget.version && GraphRoots.isContainedIn(graphRoots, repoModel.getBranchFilter())) {
                revealInGraphRunnable = createRevealRunnable(graphRoots, revealFocus, repoModel);
            }

            // A non-null runnable means the request is handled without a refresh. That includes
            // the no-op runnable used when no focus reveal is asked for. Listeners are notified
            // while the stateHolder monitor is still held.
            if (revealInGraphRunnable != null) {
                GraphState newState = GraphState.of(model.model, graphRoots);
                stateHolder.update(newState, null, "revealGraphRoots");
                revealInGraphRunnable.run();
                return;
            }

            stateHolder.update(GraphState.of(model.model, graphRoots), null, "setGraphRoots");
            // The pending target's flags are passed again; createTarget ORs them with the stored
            // target, so pending changes are not lost.
            target = createTarget(currentTarget.repositoryChanged, currentTarget.paths, currentTarget.rebuildGraph, null, revealFocus, null, "setGraphRoots");
        }

        log.info("set graph roots " + graphRoots + ", revealFocus=" + revealFocus + " (target " + target + ")");

        // The target is created under the lock, but scheduling happens outside it.
        scheduleGuiRefresh(target, lkSupplier.get());
    }

    /**
     * Extends the graph.
     * <p>
     * It schedules a new instance of {@link GuiRefreshTask}.
     *
     * @see #scheduleGuiRefresh(RefreshTarget, DialogResultHandler)
     */
    public void extendGraph() {
        Hook.checkThread();

        RefreshTarget target;
        synchronized (stateHolder) {
            GraphState model = stateHolder.getState();
            RefreshTarget currentTarget = stateHolder.getTarget();

            if (model.model.getRepository() == null) {
                return;
            }

            // Each call grows the extent by 1000. performRefresh keeps a positive extent across
            // later full refreshes.
            stateHolder.update(GraphState.extended(model.model, model.roots, 1000), null, "extendGraph");
            target = createTarget(currentTarget.repositoryChanged, currentTarget.paths, currentTarget.rebuildGraph, null, false, null, "extendGraph");
        }

        log.info("extends graph");
        scheduleGuiRefresh(target, lkSupplier.get());
    }

    // ========================= Refresh ==============================================================

    /**
     * Merges the request into the current {@linkplain RefreshTarget} and schedules a
     * {@link RefreshTask} for it.
     *
     * @param paths paths to refresh
     * @param rebuildGraph {@code true} if all commits need to be refreshed, {@code false} for
     * incremental refresh
     */
    public void refresh(boolean repositoryChanged, @NotNull Collection paths, boolean rebuildGraph) {
        Hook.checkThread();

        RefreshTarget target = createTarget(repositoryChanged, paths, rebuildGraph, null, false, null, "refresh");
        log.info("refresh: commits=" + repositoryChanged + ";paths=" + paths.size() + " (target " + target + ")");

        // Runs in the background and cancels queued GUI refreshes first.
        scheduleRefresh(target, false);
    }

    public void addListener(ChangeListener changeListener) {
        // The list is a plain ArrayList with no synchronization; notifyListeners iterates it
        // directly.
        listeners.add(changeListener);
    }

    /**
     * Schedules {@link ModelInitTask} unless the model is already initialized.
     *
     * @see ModelInitTask
     */
    void initialize(@NotNull BiConsumer postRunAction) {
        synchronized (stateHolder) {
            // Non-null repo paths mean the model was already initialized.
            if (stateHolder.getModel().getRepoPaths() != null) {
                return;
            }
        }

        log.info("initializing model");

        taskRunner.submit(new ModelInitTask(this, lkSupplier, postRunAction));
    }

    /**
     * Suspends the {@link FileMonitor} for the given {@link RepoSnapshot}.
     */
    void stopMonitoring(RepoPaths snapshot) {
        fileMonitor.suspend(snapshot);
    }

    /**
     * Resumes the {@link FileMonitor} for the given snapshot and paths and synchronously
     * refreshes the model for the changes collected meanwhile.
     *
     * @param uiContext the UI context to use during the refresh
     * @throws GitException in case of a error during refresh.
     */
    @Nullable
    TrailerAction refreshAndResumeMonitoring(
        @NotNull RepoPaths snapshot, @NotNull Set paths,
        boolean rootsChanged, @Nullable ObjectId storeId, @Nullable HistoryScope filter, @NotNull DialogResultHandler uiContext
    ) throws ModelException {
        // Returns the changes collected while monitoring was suspended, so they are included in
        // this refresh.
        MonitorSet filesToMonitor = fileMonitor.resume(snapshot, paths);

        RefreshTarget target = createTarget(
            filesToMonitor.isRepositoryChanged(), filesToMonitor.getPaths(true, false),
            rootsChanged, storeId, false, filter, "refreshAndResumeFileMonitoring");
        log.info("refresh and resume file monitoring (target " + target + ")");

        // Runs synchronously on the calling thread and cannot be cancelled.
        ResultBuilder result = performRefresh(target, CancelToken.NONE, uiContext);
        return result.build(null);
    }

    boolean isMonitoring() {
        RepoModel repoModel = requireModel();
        // Before initialization the repo paths may still be null.
        return fileMonitor.isMonitoring(Collections.singleton(repoModel.getRepoPaths()));
    }

    /**
     * Merges the request into the target of {@link #stateHolder} and stores the result as new target.
     *
     * @param repositoryChanged {@code true} if the repository has changed, {@code false} otherwise
     * @param paths the paths set
     * @param rebuildGraph indicates if the graph needs to be rebuild
     * @param reason user friendly explanation of the reason for the refresh/update
     */
    final RefreshTarget createTarget(
        boolean repositoryChanged, Collection paths, boolean rebuildGraph,
        @Nullable ObjectId head, boolean revealFocus, @Nullable HistoryScope filter, @NotNull String reason
    ) {
        RefreshTarget result;
        synchronized (stateHolder) {
            RefreshTarget target = stateHolder.getTarget();

            // Merge rules: paths are unioned, the boolean flags are ORed, and a non-null head or
            // filter replaces the stored one; otherwise the stored one is kept. Example: stored
            // {changed=false, paths={a}} plus request (true, {b}) gives {changed=true,
            // paths={a,b}}. The merged target accumulates until a finished refresh replaces it
            // with a plain ofVersion target.
            Set newPaths = new HashSet<>(target.paths);
            newPaths.addAll(paths);

            revealFocus |= target.revealFocus;
            filter = filter != null ? filter : target.filter;
            boolean newRepositoryChanged = target.repositoryChanged || repositoryChanged;
            boolean newRebuildGraph = target.rebuildGraph || rebuildGraph;
            head = head != null ? head : target.head;
            // The version is taken from the holder, not changed here; a request merged later
            // therefore keeps the same version.
            int version = stateHolder.getVersion();
            result = new RefreshTarget(newRepositoryChanged, newPaths, newRebuildGraph, version, head, revealFocus, filter);

            log.debug("Updating target for " + stateHolder.getModel() + " to " + result + ", requested was " + RefreshTarget.of(version, repositoryChanged, rebuildGraph, paths.size(), null) + ": " + reason);
            stateHolder.update(null, result, reason);
        }

        return result;
    }

    /**
     * Tries to find changes to reveal in the current graph.
     * <p>
     * If successful, returns a {@link Runnable} that sets the focus without refreshing the view.
     * Otherwise, {@code null} is returned.
     *
     * @param graphRoots the graph roots to reveal
     * @param revealFocus whether the focus of the graph roots should be revealed
     * @return the runnable or {@code null}.
     */
    @Nullable
    private Runnable createRevealRunnable(
        @NotNull GraphRoots graphRoots,
        boolean revealFocus,
        RepoModel model
    ) {
        Set refSet = model.getRefSet();
        FocusSpec focusSpec = graphRoots.focus();

        // A no-op runnable rather than null, so the caller stores the roots without scheduling a
        // refresh.
        if (!revealFocus || focusSpec == null) {
            log.info("Reveal: no revelation");
            return () -> {
                // Do nothing
            };
        } else {
            // First try the focus commits themselves, then the commits the model's filter resolves
            // for the focus; null makes the caller refresh.
            Revelation revelation = findRevelation(focusSpec.getCommits(), model, refSet);
            if (revelation != null) {
                log.info("Reveal Node: " + revelation);
                return () -> notifyListeners(model, revelation, false, true);
            }

            Set commits = model.filterFor(focusSpec);
            Revelation focusRevelation = findRevelation(commits, model, refSet);
            if (focusRevelation != null) {
                log.info("Reveal Focus: " + focusRevelation);
                return () -> notifyListeners(model, focusRevelation, false, true);
            }
        }

        return null;
    }

    @Nullable
    private Revelation findRevelation(
        @NotNull Set oids,
        @NotNull RepoModel model,
        @NotNull Set refSet
    ) {
        // All or nothing: a single commit missing from the graph, or absent from the ref set,
        // makes the whole reveal fail.
        if (oids.isEmpty()) {
            return null;
        }

        CommitGraph graph = model.getRepository();
        if (graph == null) {
            return null;
        }

        Set scope = new HashSet<>();
        for (CommitIdSets h : (Set<CommitIdSets>) oids) {
            ObjectId node = h.getId();
            if (graph.findNode(node) == null || node != null && !refSet.contains(node)) {
                return null;
            }

            scope.add(h);
        }

        if (scope.isEmpty()) {
            return null;
        }

        return Revelation.of(scope, null);
    }

    private void scheduleRefresh(RefreshTarget target, boolean awtThread) {
        if (awtThread) {
            scheduleGuiRefresh(target, lkSupplier.get());
        } else {
            // A background refresh supersedes queued GUI refreshes, so those are cancelled before
            // submitting.
            serialExecutor.cancel();
            taskRunner.submit(new GraphRefreshTask(this, lkSupplier, target));
        }
    }

    /**
     * Schedules a new {@linkplain GuiRefreshTask}.
     *
     * @param target may not be {@code null}
     * @param uiContext may not be {@code null}
     */
    private void scheduleGuiRefresh(@NotNull RefreshTarget target, @NotNull DialogResultHandler uiContext) {
        serialExecutor.execute(new GuiRefreshTask(this, target, uiContext));
    }

    /**
     * Gets the model but throws an {@linkplain IllegalStateException} if not available.
     *
     * @return the available model
     */
    @NotNull
    private RepoModel requireModel() {
        RepoModel model;
        synchronized (stateHolder) {
            model = stateHolder.getModel();
        }
        return model;
    }

    // ========================= Implementations ====================================================

    /**
     * Refreshes the model for the given target and returns the step that applies the new model
     * in the GUI, provided the target is still the current one at that time.
     * <p>
     * If the target is obsolete, the model has been disposed or the refresh has been cancelled,
     * {@link ResultBuilder#DEFAULT} is returned.
     *
     * @param target the {@link RefreshTarget} for the refresh
     * @param token the {@link CancelToken} to check for cancellation
     * @return the consumer to use in the GUI refresh
     */
    @NotNull
    ResultBuilder performRefresh(@NotNull RefreshTarget target, @NotNull CancelToken token, @NotNull DialogResultHandler uiContext)
        throws ModelException {
        logRefreshState("waiting to start", target);
        refreshGate.acquire();
        try {
            logRefreshState("started", target);
            // Checked after the gate is acquired, so a refresh that was cancelled while waiting
            // does no work.
            if (token.isCancelled()) {
                logRefreshState("stopped", target);
                return ResultBuilder.DEFAULT;
            }

            GraphState state;
            synchronized (stateHolder) {
                state = stateHolder.getState();
                // A target whose version differs from the stored one is obsolete; only the latest
                // one is refreshed.
                if (stateHolder.getTarget().version != target.version) {
                    // The model has changed, so we do not support this refresh anymore.
                    log.debug("Skipping obsolete model refresh for " + state.model);
                    logRefreshState("skipping obsolete", target);
                    return ResultBuilder.DEFAULT;
                }

                if (state == initialState) {
                    // The model has been disposed, so we do not support this refresh anymore.
                    log.debug("Skipping refresh for disposed model " + state.model);
                    logRefreshState("skipping disposed", target);
                    return ResultBuilder.DEFAULT;
                }
            }

            ModelRefresher refresher = createRefresher(uiContext);
            RepoModel model = state.model;

            // Decide how to refresh
            GraphRoots roots = state.roots;
            boolean fullRefresh = target.repositoryChanged || target.rebuildGraph || model.getRepository() == null;
            CommentCharProvider repoConfig = model.getRepoConfig();
            RepoState state1 = repoConfig != null ? repoConfig.state() : null;
            // With no file filter and a repository state other than CLEAN, a missing state
            // included, the whole root is scanned recursively instead of the collected paths.
            Collection paths =
                model.getFilter() == null
                    && state1 != RepoState.CLEAN
                    // No file filter?
                    ? Collections.singleton( new PathScope( UrlBuilder.ROOT, ScanMode.RECURSIVE ) )
                    : target.paths;

            logRefreshState("progressing", target);
            boolean rootChanged = !ModelRefresher.isModelCurrent(model, roots);
            RepoModel newModel;
            // Roots are passed only for a full refresh or when they differ from the loaded branch
            // filter; null keeps the loaded roots.
            if (fullRefresh || paths.size() >= 1 ) {
                GraphRoots oldRoots = model.getBranchFilter();
                final RepoModel refreshed =
                    refresher.refreshAll(model,
                        fullRefresh || !Objects.equals( roots, oldRoots ) ? roots : null,
                        target, rootChanged, paths, token);
                // the graph extended meanwhile ("More") stays extended
                newModel = state.extent > 0 ? refresher.refreshRange(refreshed, target, state.extent, token) : refreshed;
            } else if (rootChanged || !ModelRefresher.hasRequestedCommits(model, roots)) {
                newModel = refresher.refreshGraph(model, roots, target, token);
            } else {
                newModel = refresher.refreshRange(model, target, state.extent, token);
            }

            // Every branch above must produce a model with a graph.
            CommitGraph graph = (CommitGraph) Check.notNull(newModel.getRepository());
            logRefreshState("finished", target);
            // Returned rather than applied here; the GUI step checks the version again because the
            // state may have moved on while the refresh ran.
            return postCmd -> lk -> {
                RepoModel repoModel = newModel;
                FocusSpec oldFocus;
                GraphRoots newRoots;

                synchronized (stateHolder) {
                    if (stateHolder.getTarget().version != target.version) {
                        // The model has changed, so we do not support this refresh anymore.
                        log.debug("Dropping obsolete model refresh for " + repoModel + ", stateModel=" + stateHolder.getModel());
                        logRefreshState("skipping from GUI", target);
                        return;
                    }

                    RepoModel currentModel = stateHolder.getState().model;
                    // The model may have been replaced while refreshing, so provider and CI state
                    // are merged three-way instead of being overwritten.
                    if (currentModel != model) {
                        log.debug("Model has changed since refresh start from " + model + " to " + currentModel);
                        repoModel = mergeProviderState(repoModel, model, currentModel);
                        repoModel = mergeCiState(repoModel, model, currentModel);
                    }

                    oldFocus = target.revealFocus ? roots.focus() : null;
                    newRoots = roots;
                    GraphState finalState = GraphState.of(repoModel, newRoots);
                    // A fresh target with the same version drops the consumed paths and flags.
                    RefreshTarget finalTarget = RefreshTarget.ofVersion(target.version);
                    stateHolder.update(finalState, finalTarget, "runModelRefresh");
                }

                logRefreshState("setting to GUI", target);
                RepoModel.bindProvider(graph, repoModel.getProvider(), true);
                Set oldFoci = oldFocus != null ? oldFocus.getCommits() : Collections.emptySet();
                HistoryScope newFilter = target.filter;
                ObjectId storeId = target.head;
                Revelation revelation;
                // Priority order: a cancelled refresher gives no reveal; then an explicit head
                // present in the graph; then the focus commits; then the commits resolved for the
                // focus; then a filter-only reveal; otherwise none.
                if (refresher.isCancelled()) {
                    revelation = Revelation.NONE;

                    ErrorReporter.showMessage(
                      "stdModelRefreshGraphPerformanceLimitReached", "Reveal",
                      "Revealing the requested commit has failed.",
                      "It is not possible to reveal the requested commit in the current graph, because the graph would grow too large.",
                      false, lk
                    );
                } else if (storeId != null && graph.findNode(storeId) != null) {
                    revelation = Revelation.ofCommit(new CommitIdSets(storeId), newFilter);
                } else if (oldFoci.size() > 0) {
                    revelation = Revelation.of(oldFoci, newFilter);
                } else if (oldFocus != null) {
                    revelation = Revelation.of(repoModel.filterFor(oldFocus), newFilter);
                } else {
                    revelation = newFilter != null ? Revelation.of(Collections.emptySet(), newFilter) : Revelation.NONE;
                }

                log.info("new state (target " + target + "): " + newRoots + ", revelation=" + revelation);

                notifyListeners(repoModel, revelation, true, true);

                // Only a rebuild refreshes the graph and CI status providers afterwards, after
                // listeners have seen the new model.
                if (target.rebuildGraph) {
                    List<StatusProvider> st = List.of(new GraphStatusProvider(graphSource), new CiStatusProvider(refSource));

                    refreshNext(repoModel, st, st, 0);
                }

                // postCmd may be null, for example when the result is built with null.
                if (postCmd != null) {
                    postCmd.accept(repoModel, lk);
                }
            };
        } catch (GitProcessException e) {
            Path path;
            synchronized (stateHolder) {
                path = stateHolder.getModel().getPath();
            }

            // A failed git process is treated as a cancellation and returns the no-op result;
            // other git errors are logged and rethrown.
            log.debug("refresh of " + path + " cancelled");
            return ResultBuilder.DEFAULT;
        } catch (GitException e) {
            logRefreshState("failed (" + e.getMessage() + ")", target);
            throw e;
        } finally {
            refreshGate.release();
        }
    }

    /**
     * Updates the merged ProviderState in {@link RepoModel} if the current ProviderState
     * was changed between the start of the refresh and the end.
     *
     * @param newModel The new model after an async refresh.
     * @param model The model at the start of the refresh.
     * @param latestModel The latest model at the end of the refresh.
     * @return The model to update with, {@code newModel} if there is no update for the provider.
     */
    private static RepoModel mergeProviderState(
        @NotNull RepoModel newModel,
        @NotNull RepoModel model,
        @NotNull RepoModel latestModel
    ) {
        // If ProviderState was not changed during refresh, use new model.
        ProviderStateMerger merged =
            ProviderStateMerger.merge(
                newModel.getProvider(),
                model.getProvider(),
                latestModel.getProvider()
            );
        // Null means the two changes cannot be merged; the latest state is dropped in favour of
        // the refreshed one.
        if (merged == null) {
            log.warn(
                "Diverging change in ProviderState detected; ignoring the latest state: newModel=" + newModel + ",model=" + model + ",latestModel=" + latestModel
            );
            return newModel;
        }
        // The same instance means nothing to merge, so the model is not copied.
        if (merged == newModel.getProvider()) {
            return newModel;
        }

        log.debug("Updating merged ProviderState for " + newModel + " from " + latestModel);
        return RepoModel.withProvider(newModel, merged);
    }

    /**
     * Updates the merged CiState in {@link RepoModel} if the current CiState
     * was changed between the start of the refresh and the end.
     *
     * @param newModel The new model after an async refresh.
     * @param model The model at the start of the refresh.
     * @param latestModel The latest model at the end of the refresh.
     * @return The model to update with, {@code newModel} if there is no update for the CiState.
     */
    private static RepoModel mergeCiState(
        @NotNull RepoModel newModel,
        @NotNull RepoModel model,
        @NotNull RepoModel latestModel
    ) {
        // If CiState was not changed during refresh, use new model.
        CiStateMerger merged = CiStateMerger.merge(newModel.getCi(), model.getCi(), latestModel.getCi());
        // Null means the CI changes diverge; the latest CI state is dropped.
        if (merged == null) {
            log.warn("Diverging change in CiState detected; ignoring the latest state: newModel=" + newModel + ",model=" + model + ",latestModel=" + latestModel);
            return newModel;
        }
        if (merged == newModel.getCi()) {
            return newModel;
        }

        log.debug("Updating merged CiState for " + newModel + " from " + latestModel);
        return RepoModel.withCi(newModel, merged);
    }

    @NotNull
    private ModelRefresher createRefresher(@NotNull DialogResultHandler uiContext) {
        RepoStore dirStore = RepoStore.create( new StatusOptions( StatusFlag.untrackedMissing) );
        // Only allowed with a professional or evaluation license.
        Settings2 additionalRecHandler = (system, workingCopy, stash, repo, tags) -> {
            LicenseType akt = repositoryContext.getLicenseManager().getCurrentLicense().getType();
            // The license is checked each time the handler is invoked, not when the refresher is
            // created.
            Check.isTrue( akt == LicenseType.professional || akt == LicenseType.evaluation );
        };
        return new ModelRefresher(dirStore, repositoryContext.getGitSettings(),
            (url) -> NodeCacheRegistry.getInstance().getNodeCache(url), repositoryContext.createCredentialsProvider( false, uiContext ),
            repositoryContext.getServices(), true, graphSource.getOptions(), true, additionalRecHandler, settings);
    }

    private void notifyListeners(RepoModel model, @NotNull Revelation focus, boolean updatePartial, boolean updateNodes) {
        for(ChangeListener changeListener : listeners) {
            changeListener.notifyChanged(model, focus, updatePartial, updateNodes);
        }
    }

    /**
     * Refreshes the given providers one after another in the background; a provider without
     * anything to refresh is skipped. Gives up after 10 iterations.
     */
    private void refreshNext(RepoModel model, List<StatusProvider> providers, List<StatusProvider> allRemaining, int depth) {
        // Nothing more to refresh => finished
        if (providers.isEmpty()) {
            return;
        }

        List providersDesc = providers.stream().map(p -> p.getName()).toList();
        // The depth limit is checked before the current provider runs; the MergeTask receives the
        // depth and decides how it changes.
        if (depth >= 10) {
            log.warn("Could not successfully refresh " + providersDesc + " within 10 iterations.");
            return;
        }

        StatusProvider provider = providers.getFirst();
        List<StatusProvider> others = providers.subList(1, providers.size());

        Object state = provider.createState( model );
        // Skipping does not raise the depth, so for [graph, ci] a graph provider with no state
        // goes straight on to [ci].
        if (state == null) {
            // Cannot refresh => skip.
            refreshNext(model, others, allRemaining, depth);
            return;
        }

        asyncRunner.run(new MergeTask(this, providersDesc, depth, provider, model, state, others,
                allRemaining, providers));
    }

    // ========================= Logging ============================================================

    private static void logRefreshState(@NotNull String state, @NotNull RefreshTarget target) {
        // The guard avoids building the message when trace logging is off.
        if (!log.isTraceEnabled()) {
            return;
        }

        log.trace("refreshing " + target.version + ": " + state + ": " + target);
    }
}
