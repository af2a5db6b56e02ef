/*
 * Builds the branch, tag and remote overview for one repository and hands it to a progress handle.
 * collectOverview opens a client environment and asks the lock state for the lock. If it may not
 * proceed, it returns an action that clears the overview, which refresh submits to the result
 * sink. Otherwise it gathers local, remote, tag and other refs, stash refs and a ref map keyed by
 * object id, reuses or builds a commit graph, and derives a RefOverview from it. OverviewCollector
 * then receives all of these. The time spent before and after the lock point is logged and
 * recorded.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BranchOverviewRefresher implements Refreshable {
    private static final Logger log = LoggerFactory.getLogger("norterex.branch.manager");
    
    private final ReviewRef repository;
    private final EnvironmentFactory environmentFactory;
    private final ResultSink resultSink;
    private final ProgressHandle progressHandle;
    private final PreselectedRef preselectedRef;
    /**
     * Optional prebuilt commit graph. When it is null, collectOverview builds a fresh TaskRunner2
     * from the repository configuration on every refresh.
     */
    private final TaskRunner2 commitGraph;
    private final RepoLock lockState;
    private final TagState tagState;
    private final ObjectCache branchTrackingState;

    /**
     * preselectedRef and commitGraph may be null. The other collaborators are used on every
     * refresh.
     */
    public BranchOverviewRefresher(@NotNull ReviewRef repository, @Nullable PreselectedRef preselectedRef, @Nullable TaskRunner2 commitGraph, EnvironmentFactory environmentFactory, @NotNull ResultSink resultSink, @NotNull ProgressHandle progressHandle, @NotNull RepoLock lockState, @NotNull TagState tagState, @NotNull ObjectCache branchTrackingState) {
        this.repository = repository;
        this.preselectedRef = preselectedRef;
        this.commitGraph = commitGraph;
        this.environmentFactory = environmentFactory;
        this.resultSink = resultSink;
        this.progressHandle = progressHandle;
        this.lockState = lockState;
        this.tagState = tagState;
        this.branchTrackingState = branchTrackingState;
    }

    @Override
    public String getName() {
        return "Git-Tag-Branch-Browser";
    }

    @Override
    public void refresh(@NotNull CancelToken cancel) {
        // collectOverview returns either null, after delivering the overview through the progress
        // handle, or an action that clears the overview. Only the action is submitted.
        try {
            TrailerAction trailerAction = collectOverview();
            if (trailerAction != null) {
               resultSink.submit(trailerAction);
            }
        } catch (GitProcessException e) {
            // A GitProcessException is treated as a cancellation: one info line, full details only
            // at debug level on the abort log, and nothing is submitted.
            log.info("Operation cancelled.");
            AbortLog.log.debug(e.getMessage(), e);
        }
        catch (GitException e) {
            log.error(e.getMessage(), e);
            // Any other GitException is logged as an error and shown through an action that the
            // result sink runs.
            resultSink.submit(p -> ErrorDisplay.show(e, false, p));
        }
    }

    /**
     * Returns an action that clears the overview when the refresh is skipped, otherwise null.
     */
    @Nullable
    private TrailerAction collectOverview() {
        long start = Clock.now();
        log.debug("Starting refreshing");
        
        long lockAcquiredAt;
        long finishedAt;

        // The environment is closed on every exit from this block, including the early return and
        // exceptions. finishedAt is only assigned on the normal path, which is the only path that
        // reaches the timing code below.
        try (final ClientEnvironment environment = environmentFactory.createClientEnvironment(repository)) {
            // Marks the end of environment creation. The "waiting for lock" figure below is the
            // span from start to here.
            lockAcquiredAt = Clock.now();

            final LockInfo lockInfo = lockState.acquire(environment.getLockKey(), false);
            // Work continues only when the lock info is null or not held and the environment needs
            // a refresh. For example, a held lock makes the left side false and the clearing
            // action is returned. The single & evaluates needsRefresh() even in that case.
            if (!((lockInfo == null || !lockInfo.isHeld()) & environment.needsRefresh())) {
                // This action runs later via the result sink, so it first checks that the handle
                // has not been disposed in the meantime.
                return p -> {
                    if (progressHandle.isDisposed()) {
                        return;
                    }
                    progressHandle.setOverview(null);
                };
            }

            final RepoHandle repoHandle = environment.getRepoHandle();
            final RepoRef repoRef = RepoRef.of(environment.getRepoHandle().getConfigReader(), true);
            final GitFlowConfig gitFlowConfig = GitFlowConfig.readFromRepository(repoHandle);
            final BranchFilter branchFilter = BranchFilter.of(repoHandle.getConfigReader());

            final List<String> localBranches = new ArrayList<>();
            final List<String> tagNames = new ArrayList<>();
            final List<String> remoteBranches = new ArrayList<>();

            final Filter filter = repoRef.getFilter();
            BranchRefs.addRefs(filter, remoteBranches, localBranches, tagNames, null);

            Sorting.union(localBranches, tagNames, remoteBranches)
                   .addAll(filter.apply(BranchRefs.listOtherRefs(filter)));

            final RefMapBuilder mapBuilder = new RefMapBuilder(repoHandle);
            final Map<ObjectId, List<String>> refMap = RefMapBuilder.build(filter, Collections.emptySet(), mapBuilder);

            // Stashes are optional: a failure to list them is logged at info level and the refresh
            // continues with an empty set.
            final Set<String> stashedRefs = new HashSet<>();
            try {
                stashedRefs.addAll(BranchRefs.stashes(repoHandle.getConfigReader()));
            } catch (GitException e) {
                log.info(e.getMessage(), e);
            }

            final TaskRunner2 taskRunner;
            // An injected graph is reused as is. Otherwise a new runner with default settings is
            // built over the repository's merge-base cache, commit filter and config reader.
            if (commitGraph != null) {
                taskRunner = commitGraph;
            } else {
                log.debug("Building commit graph");
                taskRunner = new TaskRunner2(Settings2.DEFAULT);
                {
                    final RepoSettings settings = repoHandle.getConfigReader().getRepoSettings();

                    final MergeBaseCache mergeBaseCache = Services.get().mergeBaseCache(settings);
                    final CommitFilter commitFilter = Services.get().commitFilter(settings);

                    final ConfigReader configReader = repoHandle.getConfigReader();
                    final GraphSource graphSource = taskRunner.createGraph(mergeBaseCache, Providers.of(configReader));

                    final ConfigSupplier configSupplier = () -> configReader;
                    taskRunner.buildGraph(repoRef, Collections.emptySet(), false, graphSource, configSupplier, commitFilter, CommitOrder.DEFAULT, ErrorReporter.DEFAULT);
                }
            }

            // The overview is computed through the runner from its graph source, the git-flow
            // config and the branch filter read above.
            final RefOverview overview = taskRunner.run(source -> RefOverview.create(source, gitFlowConfig, branchFilter));

            // Collection runs inside Hook.runWithProgress bound to the progress handle. The
            // consumer it receives writes each preselected-ref result into the handle as the
            // overview.
            Hook.runWithProgress(() -> {
                OverviewCollector.collect(
                        repository,
                        progressHandle,
                        OverviewOptions.DEFAULT,
                        tagState,
                        branchTrackingState,
                        null, preselectedRef,
                        (Consumer<PreselectedRef>) preselectedRef2 -> progressHandle.setOverview(preselectedRef2),
                        overview,
                        Collections.emptySet(),
                        refMap,
                        stashedRefs,
                        false);
            }, progressHandle);

            log.debug("  ... obtaining tag messages and branch tracking state");

            finishedAt = Clock.now();

        }

        // Example: start 1000, lockAcquiredAt 1040, finishedAt 1300 gives "40ms waiting for lock,
        // 260ms refs processing" and a total of 300ms.
        String timingStats = lockAcquiredAt - start + "ms waiting for lock, " + (finishedAt - lockAcquiredAt) + "ms refs processing";
        String waitingMsg = (finishedAt - start) + "ms (" + timingStats + ")";
        log.debug("  ... done refreshing in " + waitingMsg);

        Timing.record(start, finishedAt, "populating branch/remote overview for " + repository.getId() + ": " + timingStats, TimingSink.DEFAULT);

        // Null tells refresh there is nothing to submit, because the results already went to the
        // progress handle.
        return null;
    }


}
