/*
 * Rebuilds an immutable repository model after the repository has changed. refreshAll opens the
 * repository under a git lock and may scan the working tree, either inline or on the executor,
 * joining through a semaphore. It then rebuilds the snapshot, ref, provider and CI state and the
 * commit graph, and passes everything to RepoModel.rebuild. refreshGraph and refreshRange rebuild
 * only the graph bundle from the model's existing snapshot. buildBundle layers a base, a stash and
 * a focus graph, and reuses each prior graph whose request, snapshot, options and filter still
 * match. The shared cancelHandler is set whenever buildGraph has to rebuild without its
 * exclusions, and isCancelled reports that flag.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelRefresher {

    /**
     * Used for the per-refresh timing line, for debug lines about which graph gets rebuilt, and
     * for interrupted waits on the scan.
     */
    private static final Logger LOG = LoggerFactory.getLogger("norterex.std.model.refresh");

    @NotNull
    private final RepoStore repoStore;
    @NotNull
    private final RepoFactory repoFactory;
    @NotNull
    private final NodeCacheProvider nodeCacheProvider;
    @NotNull
    private final GitExecutable gitExecutable;
    @NotNull
    private final Executor executor;
    /**
     * When true, refreshAll scans the working tree on the executor while the graph is built, but
     * only if commit roots were requested and at least one path was given.
     */
    private final boolean async;
    @NotNull
    private final DataProvider dataProvider;
    /**
     * Passed through to the RepoModelBuilder that scanRepo creates.
     */
    private final boolean preserveState;
    @NotNull
    private final Settings2 settings;
    @NotNull
    private final LogStore logStore;
    /**
     * Created once per refresher and shared by every buildBundle call; in this class it is only
     * ever set to true, by a buildGraph retry.
     */
    private final CancelHandler cancelHandler;

    /**
     * Reads the repository reference from the config, passing true as the second argument of
     * RepoRef.fromConfig.
     */
    @NotNull
    public static RepoRef repoRefOf(@NotNull ConfigReader configReader) {
        return RepoRef.fromConfig(configReader, true);
    }

    /**
     * Returns true only when the branch filter matches, the snapshot, repository, config and
     * remote are all present, the base graph's heads equal the commits the roots resolve to, and
     * every resolved focus commit is already a node of the repository graph.
     */
    public static boolean isModelCurrent(@NotNull RepoModel model, @NotNull GraphRoots roots) {
        if (!GraphRoots.matches(model.getBranchFilter(), roots)) {
            return false;
        } else {
            RepoSnapshot snapshot = model.getSnapshot();
            CommitGraph repository = model.getRepository();
            CommentCharProvider repoConfig = model.getRepoConfig();
            RefSnapshot remote = model.getRemote();
            if (snapshot != null && repository != null && repoConfig != null && remote != null) {
                Set<ObjectId> graphIds = model.getRepoContext().getBaseGraph().request.getHeads();
                RepoRef repoRef = repoConfig.getRepoRef();
                // Refs that resolve to no commit are dropped, so roots {a, b} where b resolves to
                // null compare as {commit of a}.
                Set<ObjectId> rootIds = (Set)roots.rootsFor(repoRef, remote, model.getFlags(), model.getProvider()).stream().map((r) -> {
                    return repoRef.commitOf(r);
                }).filter((r) -> {
                    return r != null;
                }).collect(Collectors.toSet());
                // The comparison is set equality, so order does not matter; a head added or
                // removed on either side makes the model stale.
                if (!Objects.equals(graphIds, rootIds)) {
                    return false;
                } else {
                    FocusSpec focus = roots.focus();
                    if (focus == null) {
                        return true;
                    } else {
                        // The focus is resolved against the current snapshot, and one missing node
                        // is enough to report the model as out of date.
                        for (ObjectId commitId : (Set<ObjectId>)CommitIdSets.of(focus.resolve(snapshot))) {
                            if (repository.getNode(commitId) == null) {
                                return false;
                            }
                        }

                        return true;
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * A weaker check than isModelCurrent: it needs only a repository graph, and it looks up the
     * focus refs directly rather than resolving them against a snapshot; with no focus it returns
     * true.
     */
    public static boolean hasRequestedCommits(@NotNull RepoModel model, @NotNull GraphRoots roots) {
        CommitGraph repository = model.getRepository();
        if (repository == null) {
            return false;
        } else {
            FocusSpec focus = roots.focus();
            if (focus == null) {
                return true;
            } else {
                for (ObjectId commitId : (Set<ObjectId>)CommitIdSets.of(focus.refs())) {
                    if (repository.getNode(commitId) == null) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Stores the collaborators and starts with a fresh, unset cancel handler.
     */
    public ModelRefresher(@NotNull RepoStore repoStore, @NotNull RepoFactory repoFactory, @NotNull NodeCacheProvider nodeCacheProvider, @NotNull GitExecutable gitExecutable, @NotNull Executor executor, boolean async, @NotNull DataProvider dataProvider, boolean preserveState, @NotNull Settings2 settings, @NotNull LogStore logStore) {
        this.repoStore = repoStore;
        this.repoFactory = repoFactory;
        this.nodeCacheProvider = nodeCacheProvider;
        this.gitExecutable = gitExecutable;
        this.executor = executor;
        this.async = async;
        this.dataProvider = dataProvider;
        this.preserveState = preserveState;
        this.settings = settings;
        this.logStore = logStore;
        this.cancelHandler = new CancelHandler();
    }

    /**
     * Precondition: the model has no repo paths yet. The repository is opened with a read lock
     * only long enough to attach its RepoPaths, and the handle is released even if that throws.
     */
    public RepoModel refresh(@NotNull RepoModel modelIn, @NotNull ModelListener listener) {
        Check.isTrue(modelIn.getRepoPaths() == null);
        Path path = modelIn.getPath();
        RepoHandle handle = this.repoFactory.open(path, LockHandle.READ);

        try {
            return RepoModel.withRepoPaths(modelIn, RepoPaths.of(handle), listener);
        } finally {
            handle.release();
        }
    }

    /**
     * rootsIn null means no commit graph is built, and full selects unlimited limits rather than
     * limited(0). Checked scan failures surface as ModelException on the calling thread, and the
     * handle is always released in the finally block.
     */
    public RepoModel refreshAll(@NotNull RepoModel fromModel, @Nullable GraphRoots rootsIn, @NotNull ModelListener listener, boolean full, @NotNull Collection wtPathsWithDepth, @NotNull CancelToken token) throws ModelException {
        Path path = fromModel.getPath();
        RepoHandle handle = this.repoFactory.open(path, this.gitExecutable.createLock(path));

        try {
            long t0 = System.currentTimeMillis();
            ConfigReader configReader = handle.getConfigReader();
            // Without a work tree no scan runs, refRef stays empty, and the model keeps its
            // previous filter result.
            WorkTree tree = handle.hasWorkTree() ? handle.getWorkTree() : null;
            CommentCharProvider repoConfig = CommentCharProvider.create(fromModel.getPath(), handle, tree, this.gitExecutable.getPath());
            ConfigStore configStore = configReader.getConfig();
            // Mutable holders that let the scan lambda hand back its result or its checked error
            // from the executor thread.
            ObjectCache refRef = new ObjectCache();
            ObjectCache errorRef = new ObjectCache();
            Semaphore semaphore;
            if (tree != null) {
                // In every other case the scan runs inline on this thread, where a ModelException
                // propagates directly.
                if (this.async && rootsIn != null && wtPathsWithDepth.size() > 0) {
                    // scan the working tree on the executor with its own reader while the commit graph is built here
                    semaphore = new Semaphore(0);
                    this.executor.execute(() -> {
                        try (ConfigReader cr = ConfigReader.open(configReader.getDirectory(), configStore)) {
                            refRef.set(scanRepo(fromModel, wtPathsWithDepth, repoConfig, cr, this.repoFactory, tree, this.gitExecutable, this.repoStore, token, this.preserveState));
                        } catch (ModelException e) {
                            errorRef.set(e);
                        } finally {
                            // Released in finally, so the acquire below returns even when the scan
                            // ends with an unchecked exception, which errorRef does not record.
                            semaphore.release();
                        }
                    });
                } else {
                    refRef.set(scanRepo(fromModel, wtPathsWithDepth, repoConfig, configReader, this.repoFactory, tree, this.gitExecutable, this.repoStore, token, this.preserveState));
                    semaphore = null;
                }
            } else {
                semaphore = null;
            }

            // With no state, nothing past the scan is rebuilt: the snapshot and graph fields stay
            // null, and provider and CI state are carried over from fromModel.
            RepoState state = repoConfig.state();
            boolean hasState = state != null;
            RepoSnapshot snapshot = null;
            RefSnapshot refSnapshot = null;
            StashSpec staleFlags = null;
            ViewState viewState = null;
            GraphBundle graph = null;
            LogSpec logSpec = null;
            ReflogInfo reflogInfo = null;
            ProviderStateMerger mergedProvider = fromModel.getProvider();
            CiStateMerger mergedCi = fromModel.getCi();
            if (hasState) {
                // Snapshot and ref state are recomputed only when a graph is requested or none
                // exists yet; otherwise they stay null here.
                if (rootsIn != null || fromModel.getSnapshot() == null) {
                    snapshot = RepoSnapshot.create(repoConfig, rootsIn, configReader, this.nodeCacheProvider, fromModel.getSnapshot(), this.settings);
                    refSnapshot = RefSnapshot.load(repoConfig, snapshot, configReader);
                    staleFlags = StashSpec.of(repoConfig, refSnapshot);
                    viewState = ViewState.of(refSnapshot, staleFlags);
                    logSpec = LogSpec.of(repoConfig, snapshot, staleFlags, configReader);
                    reflogInfo = ReflogInfo.read(snapshot, configReader);
                    // rootsIn is rebound to roots extended with the new config, refs, flags and
                    // provider, so the buildBundle call below sees them; a null rootsIn stays
                    // null.
                    rootsIn = rootsIn != null ? rootsIn.withRoots(snapshot.config, refSnapshot, staleFlags, mergedProvider) : null;
                    DataEntry entry = this.dataProvider.getData(repoConfig);
                    RepoPool repoPool = repoConfig.getRepoRef().getPool();
                    // When the data provider has no entry, both the provider state and the extra
                    // data are merged as null.
                    mergedProvider = ProviderStateMerger.merge(repoPool, configReader, mergedProvider, refSnapshot, entry != null ? entry.state : null, ProviderStateMerger.wrap(entry != null ? entry.extra : null));
                    mergedCi = CiStateMerger.merge(repoPool, mergedCi);
                }

                // A non-null rootsIn here implies the block above ran, so snapshot, refSnapshot
                // and staleFlags passed to buildBundle are set.
                if (rootsIn != null) {
                    // limited(0) matters only when a prior graph exists: buildBundle then excludes
                    // the prior focus commits and sets its size cap to the depth, which is 0.
                    GraphLimits limits = full ? GraphLimits.full() : GraphLimits.limited(0);
                    graph = buildBundle(rootsIn, limits, fromModel.getRepoContext(), refSnapshot, staleFlags, snapshot, mergedProvider, configReader, this.cancelHandler, token);
                }
            }

            // Waits for the async scan before reading the holders; an interrupt is only logged, so
            // the holders may still be empty and the previous filter result is then used.
            if (semaphore != null) {
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    LOG.error(e.getMessage());
                }
            }

            // The scan's checked failure is rethrown here, after the graph work on this thread has
            // already finished.
            ModelException error = (ModelException)errorRef.get();
            if (error != null) {
                throw error;
            }

            ModelResult refresh = (ModelResult)refRef.get();
            // Falls back to the previous filter result when no scan produced one.
            ModelResult finalRefresh = refresh != null ? refresh : fromModel.getFilter();
            // Stale flags are passed as null when the snapshot was not rebuilt, as StashSpec.EMPTY
            // when it was rebuilt but no filter result exists at all, and as the computed
            // staleFlags otherwise.
            RepoModel model = RepoModel.rebuild(fromModel, repoConfig, finalRefresh, graph, snapshot, refSnapshot, staleFlags != null ? finalRefresh != null ? staleFlags : StashSpec.EMPTY : null, viewState, logSpec, reflogInfo, mergedProvider, mergedCi, listener);
            long t1 = System.currentTimeMillis();
            // Produces a line such as "Model update for M took 42ms, reflog
            // [processed=10;skipped=2]: commits=true, wtPathsWithDepth=3".
            StringBuilder sb = (new StringBuilder()).append("Model update for ").append(model).append(" took ").append(t1 - t0).append("ms");
            if (reflogInfo != null) {
                sb.append(", reflog [processed=").append(reflogInfo.processedCount()).append(";skipped=").append(reflogInfo.skippedCount()).append("]");
            }

            sb.append(": commits=").append(rootsIn != null).append(", wtPathsWithDepth=").append(wtPathsWithDepth.size());
            LOG.info(sb.toString());
            // The log record is written only when a scan ran this time, and it uses the handle
            // before the finally block releases it.
            if (refresh != null) {
                LogRecorder.record(this.logStore, RefName.HEAD, handle, repoConfig);
            }

            return model;
        } finally {
            handle.release();
        }
    }

    /**
     * Rebuilds only the graph bundle with unlimited limits. It returns the model unchanged,
     * without opening the repository, when the snapshot or the remote is missing.
     */
    public RepoModel refreshGraph(@NotNull RepoModel fromModel, @NotNull GraphRoots roots, @NotNull ModelListener listener, @NotNull CancelToken token) {
        RefSnapshot remote = fromModel.getRemote();
        RepoSnapshot snapshot = fromModel.getSnapshot();
        if (snapshot != null && remote != null) {
            Path path = fromModel.getPath();
            RepoHandle handle = this.repoFactory.open(path, this.gitExecutable.createLock(path));

            try {
                ConfigReader configReader = handle.getConfigReader();
                // Updates the existing snapshot for the new roots before the graph is built from
                // it.
                RepoSnapshot.populateC(roots, configReader, snapshot);
                GraphBundle repoContext = buildBundle(roots, GraphLimits.full(), fromModel.getRepoContext(), remote, fromModel.getFlags(), snapshot, fromModel.getProvider(), configReader, this.cancelHandler, token);
                return RepoModel.withContext(fromModel, repoContext, remote, listener);
            } finally {
                handle.release();
            }
        } else {
            return fromModel;
        }
    }

    /**
     * Extends the existing graph by depth, using the roots of the current context. It needs a
     * snapshot, a remote and an existing context; otherwise it returns the model unchanged.
     */
    public RepoModel refreshRange(@NotNull RepoModel fromModel, @NotNull ModelListener listener, int depth, @NotNull CancelToken token) {
        RefSnapshot remote = fromModel.getRemote();
        RepoSnapshot snapshot = fromModel.getSnapshot();
        if (snapshot != null && remote != null) {
            GraphBundle repoContext = fromModel.getRepoContext();
            if (repoContext == null) {
                return fromModel;
            } else {
                Path path = fromModel.getPath();
                RepoHandle handle = this.repoFactory.open(path, this.gitExecutable.createLock(path));

                try {
                    ConfigReader configReader = handle.getConfigReader();
                    // With a prior context, buildBundle excludes the commits already in the prior
                    // focus graph and caps the new walk at depth; for example, depth 50 asks for
                    // up to 50 further commits.
                    GraphLimits limits = GraphLimits.limited(depth);
                    GraphBundle graph = buildBundle(repoContext.getRoots(), limits, repoContext, remote, fromModel.getFlags(), snapshot, fromModel.getProvider(), configReader, this.cancelHandler, token);
                    return RepoModel.withContext(fromModel, graph, remote, listener);
                } finally {
                    handle.release();
                }
            }
        } else {
            return fromModel;
        }
    }

    /**
     * True once any graph build by this refresher had to retry without its exclusions.
     */
    public boolean isCancelled() {
        return this.cancelHandler.isSet();
    }

    /**
     * Creates a builder with a permanent cache and the model's ruleset, refreshes the model from
     * the previous filter result, then refreshes submodules on top of that result; repoFactory is
     * used only for the submodule step.
     */
    @NotNull
    private static ModelResult scanRepo(@NotNull RepoModel model, @NotNull Collection wtPathsWithDepth, @NotNull CommentCharProvider repoConfig, @NotNull ConfigReader configReader, RepoFactory repoFactory, @NotNull WorkTree tree, @NotNull GitExecutable gitExecutable, @NotNull RepoStore repoStore, @NotNull CancelToken token, boolean preserveState) throws ModelException {
        Ruleset ruleset = model.getState().getRuleset();
        RepoModelBuilder builder = new RepoModelBuilder(CacheMode.permanent, repoStore, gitExecutable, preserveState, ruleset, null);
        RevisionPath workTree = RevisionPath.ofRef(new FileLocation(model.getPath()));
        ModelResult prevFilter = model.getFilter();
        // On the first refresh there is no previous result, so the scan starts from a result
        // located at the model's working-tree path.
        if (prevFilter == null) {
            prevFilter = ModelResult.of(workTree, null);
        }

        ModelResult baseFilter = builder.refreshModel(prevFilter.getLocation(), repoConfig, tree, wtPathsWithDepth, prevFilter, model, token);
        return builder.refreshSubmodules(baseFilter, repoFactory, ruleset, wtPathsWithDepth, token);
    }

    /**
     * Builds up to three graphs: a base graph from the resolved roots, a stash graph that adds
     * stash commits hanging off it, and a focus graph that adds focus commits it lacks. Each is
     * taken from priorGraph instead when its request equals the new one and sameSnapshot holds.
     */
    private static GraphBundle buildBundle(@NotNull GraphRoots roots, @NotNull GraphLimits limits, @Nullable GraphBundle priorGraph, @NotNull RefSnapshot remote, @NotNull StashSpec staleFlags, @NotNull RepoSnapshot snapshot, ProviderStateMerger provider, @NotNull ConfigReader configReader, @NotNull CancelHandler cancelHandler, @NotNull CancelToken token) {
        RepoRef repoRef = snapshot.config;
        RepoPool repoPool = repoRef.getPool();
        Set<RefName> rootRepos = roots.rootsFor(repoRef, remote, staleFlags, provider);
        boolean includeStash = roots.includesStash();
        // Root refs that resolve to no commit are dropped from the base heads.
        Set<ObjectId> baseRootIds = (Set)rootRepos.stream().map((r) -> {
            return repoPool.commitOf(r);
        }).filter((c) -> {
            return c != null;
        }).collect(Collectors.toSet());
        GraphOptions options = roots.options();
        Filter filter = roots.filter();
        ObjectId headId = repoRef.headCommit();
        // An unresolved HEAD gives an empty set, never a set holding null.
        Set<ObjectId> base = headId != null ? Collections.singleton(headId) : Collections.emptySet();
        FocusSpec focus = roots.focus();
        Set<ObjectId> focusIds = focus != null ? focus.resolve(snapshot) : Collections.emptySet();
        // Only a negated focus contributes refs here; their commits are excluded from the walk
        // below.
        Set refs = (focus != null && focus.isNegated()) ? focus.refs() : Collections.emptySet();
        int maxSize = limits.maxCommits;
        Set<ObjectId> exclude = new HashSet();
        // Only a limited build with a prior graph uses exclusions and the depth as its cap; a full
        // build always starts with an empty exclusion set and the 1000 cap.
        if (!limits.unlimited && priorGraph != null) {
            // continue from the commits already shown in the previous focus graph
            GraphPair priorFocusGraph = priorGraph.getFocusGraph();
            exclude.addAll((Collection)CommitGraph.nodesOf(priorFocusGraph.graph).stream().map((n) -> {
                return (ObjectId)n.getId();
            }).collect(Collectors.toSet()));
            Check.isTrue(exclude.size() > 0 || priorFocusGraph.graph.nodeCount() == 0);
            maxSize = limits.depth;
        }

        Set<ObjectId> excludeRoots = CommitIdSets.of(refs);
        // A negated focus overrides any depth: with one excluded ref, the cap becomes 100 even if
        // depth was 50.
        if (excludeRoots.size() > 0) {
            exclude.addAll(excludeRoots);
            maxSize = 100;
        }

        GraphRequest baseRequest = new GraphRequest(baseRootIds, base, rootRepos, exclude, maxSize);
        // The snapshot is compared by identity, not equality, so a freshly created snapshot never
        // reuses prior graphs.
        boolean sameSnapshot = priorGraph != null && snapshot == priorGraph.getSnapshot() && Objects.equals(priorGraph.getOptions(), options) && Objects.equals(Filter.normalized(priorGraph.getFilter()), Filter.normalized(filter));
        GraphPair basePair;
        if (priorGraph != null && Objects.equals(priorGraph.getBaseGraph().request, baseRequest) && sameSnapshot) {
            basePair = (GraphPair)Check.notNull(priorGraph.getBaseGraph());
        } else {
            LOG.debug("Building base graph for " + roots);
            basePair = buildGraph(snapshot, configReader, baseRequest, remote, staleFlags, token, options, filter, cancelHandler);
        }

        Set<ObjectId> baseIds = basePair.graph.getCommitIds();
        Set<ObjectId> focusIdSet = CommitIdSets.of(focusIds);
        // Shortcut when no stash is wanted, every excluded commit is already in the base graph,
        // and either all focus commits are in it or a filter is active: all three slots share the
        // base pair and the focus set is empty.
        if (!includeStash && (baseIds.containsAll(focusIdSet) || filter != null) && baseIds.containsAll(exclude)) {
            return new GraphBundle(roots, basePair, basePair, basePair, options, filter, snapshot, Collections.emptySet());
        } else {
            Set<ObjectId> stashIds = new HashSet(baseIds);
            Set<ObjectId> heads = new HashSet(baseRootIds);
            GraphRequest stashRequest;
            GraphPair stashPair;
            if (includeStash) {
                // A stash is added only when its first parent is in the base graph, and it becomes
                // both a known id and an extra head; a stash whose first parent lies outside the
                // base graph is skipped.
                StashList stashMap = snapshot.tree.getStashes();

                for (ObjectId stashId : (List<ObjectId>)stashMap.getIds()) {
                    StashEntry2 stashEntry = (StashEntry2)Check.notNull(stashMap.get(stashId));
                    List<ObjectId> rev = stashEntry.getRef().getParents();
                    if (rev.size() >= 1) {
                        ObjectId head = (ObjectId)rev.getFirst();
                        if (baseIds.contains(head)) {
                            stashIds.add(stashId);
                            heads.add(stashId);
                        }
                    }
                }

                // The stash request is the base request with the stash heads added.
                stashRequest = GraphRequest.withHeads(basePair.request, heads);
                if (priorGraph != null && Objects.equals(priorGraph.getStashGraph().request, stashRequest) && Objects.equals(priorGraph.getStashGraph().request, stashRequest) && sameSnapshot) {
                    stashPair = priorGraph.getStashGraph();
                } else {
                    LOG.debug("Building stash graph for " + roots);
                    stashPair = buildGraph(snapshot, configReader, stashRequest, remote, staleFlags, token, options, filter, cancelHandler);
                }
            } else {
                stashRequest = baseRequest;
                stashPair = basePair;
            }

            GraphRequest focusRequest;
            // A focus graph is needed only when some focus commit is neither in the base graph nor
            // a kept stash; a distance is measured only when there is exactly one such commit.
            if (!stashIds.containsAll(focusIdSet)) {
                Integer distance = focusIdSet.size() == 1 ? graphDistance(stashPair.graph, (ObjectId)focusIdSet.iterator().next(), snapshot) : null;
                Set<ObjectId> focusHeadIds;
                // Example: a focus commit 30 steps from the graph is added to the heads directly,
                // while one 150 steps away, or an unreachable one, goes through narrowFocus.
                if (distance == null || distance >= 100) {
                    focusHeadIds = narrowFocus(focusIdSet, focus, repoRef, rootRepos, snapshot.root);
                } else {
                    focusHeadIds = Sorting.union(new Collection[]{heads, focusIdSet});
                }

                focusRequest = GraphRequest.withHeads(basePair.request, focusHeadIds);
            } else {
                focusRequest = stashRequest;
            }

            GraphPair focusPair;
            // The prior focus graph is reused under the same rule as the base and stash graphs.
            if (priorGraph != null && Objects.equals(priorGraph.getFocusGraph().request, focusRequest) && sameSnapshot) {
                focusPair = priorGraph.getFocusGraph();
            } else {
                LOG.debug("Building focus graph for " + roots);
                focusPair = buildGraph(snapshot, configReader, focusRequest, remote, staleFlags, token, options, filter, cancelHandler);
            }

            // The returned bundle records the focus ids, unlike the shortcut above, which records
            // an empty set.
            return new GraphBundle(roots, focusPair, stashPair, basePair, options, filter, snapshot, focusIdSet);
        }
    }

    /**
     * Returns focusIds unchanged unless the focus is a FocusFilter with exactly one target that is
     * a remote ref with a tracking ref, both refs are base roots, and there is exactly one focus
     * id.
     */
    private static Set<ObjectId> narrowFocus(@NotNull Set<ObjectId> focusIds, @Nullable FocusSpec focus, @NotNull RepoRef repoRef, @NotNull Set<RefName> baseRepos, @NotNull TaskRunner2 root) {
        if (!(focus instanceof FocusFilter)) {
            return focusIds;
        } else {
            FocusFilter filter = (FocusFilter)focus;
            Set<RefName> refs = filter.targets();
            // Each early return keeps the focus exactly as resolved.
            if (refs.size() != 1) {
                return focusIds;
            } else {
                RefName ref = (RefName)refs.iterator().next();
                if (!ref.isRemote()) {
                    return focusIds;
                } else {
                    RefName tracking = repoRef.getTracking(ref);
                    if (tracking == null) {
                        return focusIds;
                    } else if (!baseRepos.contains(ref)) {
                        return focusIds;
                    } else if (!baseRepos.contains(tracking)) {
                        return focusIds;
                    } else if (focusIds.size() != 1) {
                        return focusIds;
                    } else {
                        ObjectId focusId = (ObjectId)focusIds.iterator().next();
                        ObjectId trackingId = repoRef.commitOf(tracking);
                        // keep the tracking commit in focus only while both sides are close to each other
                        return (Set)root.withRepo((repo) -> {
                            GraphWalker walker = repo.getWalker();
                            List<ObjectId> commitsA = new ArrayList();
                            List<ObjectId> commitsB = new ArrayList();
                            GraphWalker.walkBetween(focusId, trackingId, commitsA, commitsB, walker);
                            // Example: 20 commits on one side and 5 on the other give {focus,
                            // tracking}, while 120 and 5 give only {focus}.
                            if (commitsA.size() < 100 && commitsB.size() < 100) {
                                Set<ObjectId> aggregated = new HashSet(Arrays.asList(focusId, trackingId));
                                return aggregated;
                            } else {
                                return Collections.singleton(focusId);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Builds one graph under the snapshot's repository lock. If the walk hit the stop condition
     * while exclusions were in force, it builds again with no exclusions and the same limit, and
     * returns the retry request so that later reuse checks compare against it.
     */
    @NotNull
    private static GraphPair buildGraph(@NotNull RepoSnapshot snapshot, @NotNull ConfigReader configReader, @NotNull GraphRequest request, @NotNull RefSnapshot remote, @NotNull StashSpec staleFlags, @NotNull CancelToken token, @NotNull GraphOptions options, @Nullable Filter filter, @NotNull CancelHandler cancelHandler) {
        ObjectId headId = snapshot.fetch.getHead();
        // Tells the builder whether the current HEAD commit is one of the requested heads.
        boolean headInHeads = headId != null && request.getHeads().contains(headId);
        GraphSpec spec = new GraphSpec(request.getHeads(), request.getHead(), request.getRefs());
        DefaultLogUpdater updater = new DefaultLogUpdater();
        Plan plan = PlanFactory.create(remote, staleFlags, request);
        CommitVisitor visitor = CommitVisitor.noOp();
        CommentCharProvider repo = snapshot.repo;
        GraphBuilder builder = GraphBuilder.create(spec, snapshot.fetch, filter, snapshot.config, snapshot.store, configReader, headInHeads, snapshot.stage, snapshot.nodeHandle, snapshot.root, options, ErrorReporter.DEFAULT, null);
        // Starts false; buildLimit hands it to GraphBuilder.stopWhen, and its value after the
        // build decides whether to retry.
        AtomicBoolean visited = new AtomicBoolean();
        CommitGraph graph = (CommitGraph)snapshot.root.withRepo((graphRepo) -> {
            return builder.build(repo, RefName.HEAD, buildLimit(request, visited), null, null, graphRepo, repo.commentChar(), null, snapshot.tree, updater, plan, visitor, ErrorReporter.DEFAULT, token);
        });
        if (visited.get() && !request.getExcluded().isEmpty()) {
            // the walk stopped early, so build again without the excluded commits
            GraphRequest retryRequest = new GraphRequest(request.getHeads(), request.getHead(), request.getRefs(), Set.of(), request.getLimit());
            CommitGraph retryGraph = (CommitGraph)snapshot.root.withRepo((graphRepo) -> {
                return builder.build(repo, RefName.HEAD, buildLimit(retryRequest, visited), null, null, graphRepo, repo.commentChar(), null, snapshot.tree, updater, plan, visitor, ErrorReporter.DEFAULT, token);
            });
            // Records the retry so that isCancelled reports it.
            cancelHandler.set(true);
            return new GraphPair(retryGraph, retryRequest);
        } else {
            return new GraphPair(graph, request);
        }
    }

    /**
     * With no exclusions this is just a count of request.getLimit() commits. Otherwise it combines
     * the count with an exclude-set limit and a second, separate count of the same size, then ORs
     * that with the stop condition tied to visited.
     */
    @NotNull
    private static LimitCondition buildLimit(@NotNull GraphRequest request, @NotNull AtomicBoolean visited) {
        int limit = request.getLimit();
        CountingLimit countingLimit = new CountingLimit(null, limit);
        Set<ObjectId> excludes = request.getExcluded();
        if (excludes.isEmpty()) {
            return countingLimit;
        } else {
            CommitSetLimit excludeLimit = new CommitSetLimit(excludes);
            CountingLimit normalLimit = new CountingLimit(null, limit);
            AndLimit innerAnd = new AndLimit(countingLimit, new AndLimit2(excludeLimit, normalLimit));
            return new OrLimit(innerAnd, GraphBuilder.stopWhen(visited));
        }
    }

    /**
     * Returns 0 when the target is already in the graph, and null when no path can be found from
     * it. Otherwise it walks the graph commits plus the target, growing a path from the path
     * finder's start until the path reaches a graph commit, and returns the path length, so a path
     * [x, y, z] ending in the graph gives 3.
     */
    @Nullable
    private static Integer graphDistance(@NotNull CommitGraph graph, @NotNull ObjectId targetId, @NotNull RepoSnapshot snapshot) {
        Set<ObjectId> ids = graph.getCommitIds();
        if (ids.contains(targetId)) {
            return 0;
        } else {
            // Holds the graph commits not yet visited; the walk continues while any remain.
            HashSet working = new HashSet(ids);
            return (Integer)snapshot.root.withRepo((repo) -> {
                PathFinder pathFinder = repo.findPath(targetId, false);
                if (pathFinder == null) {
                    return null;
                } else {
                    List<ObjectId> path = new ArrayList();
                    path.add(pathFinder.getId());
                    Counter numNodes = new Counter();
                    repo.walk(Sorting.union(new Collection[]{ids, Collections.singleton(targetId)}), (n, c) -> {
                        numNodes.increment();
                        ObjectId commitId = n.getId();
                        // Only the node at the current end of the path extends it; the callback
                        // appends the id it receives and returns false.
                        if (((ObjectId)path.getLast()).equals(commitId)) {
                            c.visit(n, (cp) -> {
                                path.add(cp);
                                return false;
                            });
                            if (ids.contains(commitId)) {
                                return false;
                            }
                        }

                        working.remove(n.getId());
                        // Once every graph commit has been visited, the walk stops even if the
                        // path never reached the graph.
                        return working.size() > 0;
                    });
                    LOG.info("Graph distance calculation processed " + numNodes.get() + " nodes.");
                    // A path that ends outside the graph yields null, which buildBundle treats as
                    // far away.
                    if (ids.contains(path.getLast())) {
                        return path.size();
                    } else {
                        return null;
                    }
                }
            });
        }
    }
}
