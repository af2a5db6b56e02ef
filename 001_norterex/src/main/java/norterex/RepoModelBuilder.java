package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds {@link ModelResult}s using {@link ModelBuilder} and {@link StatusScanner}. <br>
 * The {@link #refreshModel} method scans the working tree of a repository and builds its model. <br>
 * The {@link #refreshSubmodules} method updates the submodule states of the given model, if a newer
 * {@link Ruleset} is given. <br>
 * Finally, {@link #refreshRepo} refreshes a repository and its submodules and updates the related parent models.
 */
public class RepoModelBuilder
{
  private static final Logger LOG = LoggerFactory.getLogger("norterex.log.model");
  /**
   * Debug-only pauses in milliseconds, limited to 0..10000 and 0 by default, so delayRefresh does
   * nothing unless the preference is set.
   */
  private static final int refreshDelayBeforeScan = Preferences.getInt("debug.log.model.refresh.delay.repo.before", 0, 10000, 0);
  private static final int refreshDelayAfterScan = Preferences.getInt("debug.log.model.refresh.delay.repo.after", 0, 10000, 0);
  private static final int refreshDelaySubmoduleInit = Preferences.getInt("debug.log.model.refresh.delay.submodule.init", 0, 10000, 0);
  private static final int refreshDelaySubmoduleScan = Preferences.getInt("debug.log.model.refresh.delay.submodule.scan", 0, 10000, 0);
  private static final int refreshDelayFinishBefore = Preferences.getInt("debug.log.model.refresh.delay.finish.before", 0, 10000, 0);

  @NotNull
  private final RepoStore settings;
  private final CacheMode factory;
  private final GitExecutable prefs;
  private final boolean preserveState;
  private final Ruleset scanRange;
  private final LogStore listener;

  /**
   * @param factory The {@link CacheMode} passed to the {@link ModelBuilder}.
   * @param settings The {@link RepoStore}.
   * @param prefs The {@link GitExecutable}.
   * @param preserveState Flag passed on to the working tree scan.
   * @param scanRange The default {@link Ruleset} used to build the results.
   * @param listener The {@link LogStore} if any.
   */
  public RepoModelBuilder(@NotNull CacheMode factory, @NotNull RepoStore settings, @NotNull GitExecutable prefs, boolean preserveState, @NotNull Ruleset scanRange, @Nullable LogStore listener) {
    this.factory = factory;
    this.settings = settings;
    this.prefs = prefs;
    this.preserveState = preserveState;
    this.scanRange = scanRange;
    this.listener = listener;
  }

  /**
   * Creates a new model for the given {@code rootRepoLocation} using the given {@link RepoData} and {@link WorkTree}.
   * <br>
   * If {@link RepoModel#isDetached()} of the given model returns {@code true} or no work tree is given, the
   * model will be built without scanning the working tree.
   *
   * @param rootRepoLocation Root location of the scanned root repo.
   * @param rootRepoData Current {@link RepoData} of the given repository.
   * @param workTree Scanned source work tree.
   * @param allFiles The scan ranges.
   * @param oldResult Original model result which should be updated.
   * @param model Current {@link RepoModel} used for refresh commands.
   * @param cancellation To detect cancellation and stop current run early.
   * @return The updated {@link ModelResult} produced by current {@code workTree}.
   */
  @NotNull
  public ModelResult refreshModel(@NotNull RepoLocation rootRepoLocation, @NotNull RepoData rootRepoData, @Nullable WorkTree workTree, @NotNull Collection allFiles, @NotNull ModelResult oldResult, @NotNull RepoModel model, @NotNull CancelToken cancellation) {
    final ScanRequest request = ScanRequest.ofScopes(allFiles);
    LOG.debug(() -> "Scanning " + rootRepoLocation + ": " + request);

    //sanity check
    Check.isTrue(oldResult.getLocation().equals(rootRepoLocation));
    // The old result must describe the same location and the same root path as the repo data being
    // scanned.
    Check.isTrue(Objects.equals(oldResult.getRootPath(), rootRepoData.getPath()));

    if (model.isDetached() || workTree == null) { // detached model
      // A detached model or a missing work tree skips the scan entirely: the result is rebuilt
      // from a fresh state with default case sensitivity and no seed, so nothing from oldResult is
      // carried over.
      final ModelResult result = ModelBuilder.create(new ModelState(rootRepoData), factory, rootRepoLocation, null, CaseSensitivity.DEFAULT, null).build(this.scanRange, this.scanRange);
      return result;
    }

    final Map submodules = oldResult.getSubmodules();

    // ...otherwise scan working tree (optional)...
    final long startTime = Clock.now();

    final ScanOptions options = new ScanOptions(settings.getScanSettings());
    // 1. Set up scanner for current repository
    final AccountInfo accountInfo = scanWithCaseCheck(model, workTree, request, new ScanContext(model, workTree, this.prefs, options), oldResult.getLfsRules(), this.preserveState, oldResult);

    final StatusScanner statusScanner = (StatusScanner) Check.notNull(accountInfo.first);
    final ScanRequest fixedRequest = (ScanRequest) Check.notNull(accountInfo.second);
    // True when the root was requested recursively or when core.ignoreCase changed since the old
    // result; a pristine model is built from scratch.
    final boolean pristineModel = (Boolean) Check.notNull(accountInfo.third);

    // 2. handle nothing to do / full scan
    if (fixedRequest.isEmpty() || (fixedRequest.size() == 1 && fixedRequest.getScopes().getFirst().equals(new PathScope(UrlBuilder.ROOT, ScanMode.SELF)))) {
      // no need to execute whole logic below (but still update the model state)
      oldResult.getModelState().setRepoData(rootRepoData);
      // An empty request, or one naming only the root itself, keeps the old result. Only its repo
      // data is updated, and the method returns before finishScan.
      return oldResult;
    }

    // A pristine model needs no id tracking, no seed result and a fresh state. Otherwise the old
    // state is updated in place and every id the scan reaches is recorded.
    final Set modifiedNodeIds = pristineModel ? null : new HashSet<>();
    final ModelState state = pristineModel ? new ModelState(rootRepoData) : oldResult.getModelState();
    final ModelResult seedModelResult = pristineModel ? null : oldResult;
    final ModelBuilder builder = ModelBuilder.create(state, this.factory, rootRepoLocation, statusScanner.getRepoInfo(), statusScanner.getCaseSensitivity(), seedModelResult);

    final LogModel logModel = builder.getLogModel();
    logModel.setRoot(UrlBuilder.ROOT);

    // 2. create model nodes
    final HashSet allNodeIds = new HashSet<>();

    // The tracking set is passed as the collector's visited set, and allNodeIds receives only the
    // MODIFIED entries.
    final ModelNodeCollector modelNodeCollector = new ModelNodeCollector(this, modifiedNodeIds, state, logModel, allNodeIds, cancellation);
    ScanTask scanTask = statusScanner.createTask(statusScanner.getRootEntry());
    // createTask may return null; then no scan runs and the sink stays null.
    StatusSink allFilesAndStrings = null;
    if (scanTask != null) {
      statusScanner.run(scanTask, modelNodeCollector);
      allFilesAndStrings = scanTask.getStatusSink();
    }
    StatusSink sink = allFilesAndStrings;
    final StatusSink indexDiff = sink;

    StatusSink.markRequested(indexDiff, fixedRequest, statusScanner.getSubmoduleIds());

    // Entries reported as MODIFIED are marked for a recursive rescan. With a null sink this step
    // does nothing.
    markAllChanged(allNodeIds, indexDiff);

    // Entries are rebound to the new root as they are placed; the node predicate never matches.
    final NodeCallbacks callbacks = new NodeCallbacks(((entry, root) -> ModelEntry.withRoot((ModelEntry) entry, root)), (node) -> false);
    final WalkHandler walkHandler = ModelUtils.createWalkHandler(statusScanner, indexDiff, fixedRequest, UrlBuilder.ROOT, (node) -> false);
    logModel.build(UrlBuilder.ROOT, walkHandler, callbacks);

    // 3. create file nodes
    ModelUtils.prepareRoot(UrlBuilder.ROOT, model, scanTask, this.listener);
    callbacks.updateNodes(UrlBuilder.ROOT, logModel, this.settings.getScanSettings(), model, statusScanner, this.listener, modifiedNodeIds, fixedRequest);
    // Paths reached by the walk that have no node get a plain placeholder node, so every position
    // below the root has one before nodes are handed to the builder.
    collectNodes(logModel, state);

    // then let builder add the modeled nodes and remember the ids of entries pointing to other nodes
    final Set childIds = new HashSet<>();
    // Entries whose target differs from their source point at another node; those target ids
    // decide below which submodules get a state.
    logModel.walk(UrlBuilder.ROOT, VisitOrder.preOrder, (walk, parent, child, connectionCount, entries, connectionId) ->
                                                              {
                                                                builder.addNode((ModelNode) Check.notNull(parent), connectionCount);
                                                                for (final ModelEntry node : (List<ModelEntry>) connectionCount) {
                                                                  final ObjectId id = node.getTarget();
                                                                  if (node.getSource() != id) //
                                                                  {
                                                                    childIds.add(id);
                                                                  }
                                                                }
                                                                return VisitResult.continu;
                                                              });

    // Only submodules that are nodes of the log model or targets of an entry get a state. The
    // state is taken from the old result and is null when the old result did not know the
    // submodule.
    Set modifiedIds = statusScanner.getSubmoduleIds();
    for (ObjectId id : (Set<ObjectId>) modifiedIds) {
      if (logModel.getNode(id) != null || childIds.contains(id)) {
        builder.setSubmoduleState(id, stateOf((SubmoduleEntry) submodules.get(id)));
      }
    }

    // 4. setup builder to create fully / partially marked model state
    if (pristineModel) {// full update of things
      builder.setComplete(!builder.isComplete());
    } else {// prefer to reuse the original state
      // A partial update stays complete only if the old result was complete and it already knew
      // every submodule the scan reported.
      builder.setComplete(
           ((ModelResult) Check.notNull(oldResult)).isComplete() //
           && oldResult.getSubmodules().keySet().containsAll(modifiedIds));
    }

    // 5. Update model with new log, index and working tree
    final Ruleset currentRanges = oldResult.getSubmoduleRuleset();
    // The repo data is set before the working tree info is derived from it and before the build.
    state.setRepoData(rootRepoData);
    state.setWorkingTreeInfo(ModelUtils.createWorkingTreeInfo(rootRepoData, logModel));

    // The submodule ruleset comes from the old result, not the default, so this scan does not
    // count as a submodule refresh.
    final ModelResult result = builder.build(this.scanRange, currentRanges);
    if (pristineModel) {
      ModelResult.validate(result);
    }

    final long endTime = Clock.now();
    StringBuilder logging = new StringBuilder();
    logging.append("building Log working tree model for ");
    logging.append(rootRepoData.getPath());
    logging.append(": ");
    logging.append(ModelResult.describe(result));
    logging.append(": ");
    // Outside preview builds, three or more scopes are logged as a count instead of listed.
    if (BuildType.current() != BuildType.preview //
        && allFiles.size() >= 3) {
      logging.append(allFiles.size());
      logging.append(" scan ranges)");
    } else {
      logging.append(allFiles);
    }
    Timing.logDuration(startTime, endTime, logging.toString(), ModelUtils.TIMING);

    // Pending scanner updates are flushed only after the result is built.
    finishScan(statusScanner, rootRepoData);
    return result;
  }

  /**
   * Refreshes one repository model.
   * <br>
   * Refreshes the {@link RepoModel} and uses this
   * to build the {@link ModelResult}. Immediately afterwards, submodules will be refreshed. <br>
   * Submodule states in
   * updates are propagated to parent models as soon as they have been reloaded. The updated model result is stored
   * into the {@link ModelStore}. <br>
   *
   * @param repoRootDir The path to the directory of current repository.
   * @param rootScanner The {@link RootScanner} to use.
   * @param repoFactory The {@link RepoFactory} to use.
   * @param rootRepoLocation The model location to handle.
   * @param repoVersion The requested {@link Ruleset} for current model.
   * @param allFiles Relative, scoped paths to scan for changes in work tree.
   * @param cancellation To detect cancellation and stop current run early.
   * @param modelStore The {@link ModelStore} to retrieve and store model refreshes from.
   * @return An updated {@link ModelResult} for current location.
   */
  public ModelResult refreshRepo(
          @NotNull Path repoRootDir,
          @NotNull RootScanner rootScanner,
          RepoFactory repoFactory,
          @NotNull RepoLocation rootRepoLocation,
          @NotNull Ruleset repoVersion,
          @NotNull Collection allFiles,
          @NotNull CancelToken cancellation,
          @NotNull ModelStore modelStore)
  {
    // Holds the last result actually returned by the store. Every later storeModel call passes it
    // as the old result and replaces it. A missing stored model fails the notNull check.
    final ObjectCache modelCache = new ObjectCache(
         (ModelResult) Check.notNull(modelStore.getModel(rootRepoLocation)));

    ModelResult modelResult;
    RepoData repoData;
    // The repository is rescanned only when the stored ruleset is older than the requested one.
    // Otherwise the stored result and its repo data are reused, but submodules are still refreshed
    // and parents still updated.
    if (Ruleset.compare(((ModelResult) modelCache.get()).getRuleset(), repoVersion) < 0) {
      // ...otherwise refresh model..
      final CommitMessageEditor editor = repoFactory.open(repoRootDir, LockHandle.DEFAULT);
      try {
        // The repository stays acquired for the root scan, the model build and the first store.
        // The finally block releases it even when one of them throws.
        editor.acquire();

        delayRefresh(refreshDelayBeforeScan, "Refresh delay before scan!");

        // 1. Refresh the repository data before model.
        repoData = rootScanner.scanRoot(repoRootDir, editor);
        // 2. Build model
        final WorkTree loadedCache = StatusScanner.createWorkTree(allFiles, editor, this.prefs.getFileEntryInfo());
        modelResult = refreshModel(rootRepoLocation, repoData, loadedCache, allFiles, (ModelResult) modelCache.get(), editor.getModel(), cancellation);

        delayRefresh(refreshDelayAfterScan, "Refresh delay after scan!");

        // 3. Store first result at this location.
        ModelResult storingResult = modelStore.storeModel(rootRepoLocation, (ModelResult) modelCache.get(), modelResult, editor, repoData, false);
        modelCache.set(storingResult);
      } finally {
        editor.release();
      }
    } else {
      modelResult = (ModelResult) modelCache.get();
      repoData = modelResult.getModelState().getRepoData();
    }
    delayRefresh(refreshDelaySubmoduleInit, "Refresh delay before submodule init!");
    // 4. refresh submodules.
    CacheRequest submoduleResult = refreshSubmodulesWith(modelResult, repoFactory, repoVersion, allFiles, cancellation, (Function<ModelResult, ModelResult>) model -> {
      ModelResult storingResult = modelStore.storeModel(rootRepoLocation, (ModelResult) modelCache.get(), model, null, null, false);
      modelCache.set(storingResult);
      return storingResult;
    });
    modelResult = (ModelResult) submoduleResult.first;
    // On cancellation the method returns the last stored result without updating parents and
    // without the final store with justRefresh set.
    if ((Boolean) submoduleResult.second) {
      // Updating submodules was cancelled.
      LOG.info("Refreshing " + repoData.getPath() + " cancelled.");
      return modelResult; // cancel.
    }

    // 5. propagate the submodule state to the parent models
    propagateToParents(rootRepoLocation, modelStore,
                       ModelResult.hasChanges(modelResult), repoData,
                       repoFactory, cancellation);
    // 6. store the final result.
    modelStore.storeModel(rootRepoLocation, (ModelResult) modelCache.get(), modelResult, null, null, true);
    return modelResult;
  }

  /**
   * Refreshes all submodule states in given model.
   * <br>
   * Submodules are only rescanned if the submodule {@link Ruleset} of the given result is older than the given one.
   *
   * @param oldResult The result whose submodules should be refreshed.
   * @param repoFactory The {@link RepoFactory} to use.
   * @param currentRanges The requested {@link Ruleset}.
   * @param allFiles All relative files of current repository to scan (where needed).
   * @param cancellation The {@link CancelToken} to indicate when a submodule update was interrupted.
   * @return An updated {@link ModelResult} containing the refreshed submodule information.
   */
  @NotNull
  public ModelResult refreshSubmodules(@NotNull ModelResult oldResult, @NotNull RepoFactory repoFactory, @NotNull Ruleset currentRanges, @NotNull Collection allFiles, @NotNull CancelToken cancellation) {
    final CacheRequest submoduleRequest = refreshSubmodulesWith(oldResult, repoFactory, currentRanges, allFiles, cancellation, Function.identity());
    return (ModelResult) submoduleRequest.first;
  }

  /**
   * Helper wrapping the refresh submodules functionality to make it reusable for model updates.
   *
   * @param oldResult The result to update.
   * @param repoFactory The {@link RepoFactory} to use.
   * @param currentRanges The requested {@link Ruleset}.
   * @param allFiles All relative files of current repository to scan (where needed).
   * @param cancellation The {@link CancelToken} to indicate when a submodule update was interrupted.
   * @param resultStorer The helper which stores each intermediate result.
   * @return After the refresh finished or was interrupted, it returns the best known {@link ModelResult} and an
   *     additional information, whether the refresh was interrupted.
   */
  @NotNull
  private CacheRequest refreshSubmodulesWith(@NotNull ModelResult oldResult, @NotNull RepoFactory repoFactory, @NotNull Ruleset currentRanges, @NotNull Collection allFiles, @NotNull CancelToken cancellation, @NotNull Function resultStorer)
  {
    // Captured once, so every intermediate result keeps the original submodule ruleset until the
    // final complete build.
    final Ruleset submoduleRanges = oldResult.getSubmoduleRuleset();
    ModelResult result = oldResult;
    if (ModelUtils.SUBMODULE_SUPPORT.isEnabled()) {
      if (Ruleset.compare(result.getSubmoduleRuleset(), currentRanges) < 0) {
        // update only submodules not up to date
        ScanFilter existing = new ScanFilter(allFiles, true);
        // Sorting fixes the order in which submodules are rescanned and stored.
        for (ObjectId submoduleId : (List<ObjectId>) Sorting.sorted(result.getSubmodules().keySet(), ObjectIdOrder.DEFAULT)) {
          // Submodules outside the requested files are skipped only when they already have a
          // state. One without a state is always rescanned.
          if (!existing.matches(submoduleId, false) && !existing.covers(submoduleId) && stateOf(result.getSubmodule(submoduleId)) != null) {
            continue;
          }

          // replace state for current submodule
          final ModelBuilder builder = ModelBuilder.from(result);
          try {
            Path submodulePath = result.getSubmodulePaths().resolve(submoduleId);
            LOG.debug("Refreshing submodule " + submodulePath);

            delayRefresh(refreshDelaySubmoduleScan, "Refresh delay before submodule scan!");

            final SubmoduleState state = scanSubmodule(new FileLocation(submodulePath), repoFactory, cancellation);
            LOG.debug("  ... state: " + state);
            builder.setSubmoduleState(submoduleId, state);
          } catch (GitProcessException ex) {
            // cancelled
            return new CacheRequest(result, true);
          } catch (GitException ex) {
            // Any other git failure clears that submodule's state, and the loop goes on with the
            // next one.
            builder.setSubmoduleState(submoduleId, null);
            LOG.warn(ex.getMessage());
          }

          // store intermediate result for this submodule
          result = (ModelResult) resultStorer.apply(builder.build(this.scanRange, submoduleRanges));
        }
      }
      ModelResult.validate(result);
    } else {
      // With submodule support disabled, every submodule state is cleared and stored in one step.
      ModelBuilder builder = ModelBuilder.from(result);
      for (ObjectId submoduleId : (Set<ObjectId>) result.getSubmodules().keySet()) {
        builder.setSubmoduleState(submoduleId, (SubmoduleState) null);
      }
      result = (ModelResult) resultStorer.apply(builder.build(this.scanRange, submoduleRanges));
    }
    delayRefresh(refreshDelayFinishBefore, "Refresh delay before final update!");
    // The completion rebuild uses the default ruleset for both parts and is not passed to
    // resultStorer; refreshRepo stores it in its final store.
    if (!result.isComplete()) { // mark the result as complete
      final ModelBuilder builder = ModelBuilder.from(result);
      builder.setComplete(true);
      result = builder.build(this.scanRange, this.scanRange);
    }
    return new CacheRequest(result, false);
  }

  private void finishScan(@NotNull StatusScanner statusScanner, @NotNull ReviewRef rootRepoLocation) {
    if (statusScanner.hasPendingUpdates()) {
      StatusScanner.flushUpdates(rootRepoLocation, this.prefs.getFileEntryInfo());
    }
  }

  /**
   * Scans the submodule and its checked-out nested submodules in first-in, first-out order.
   * Cancellation is checked before each repository. It returns modified=true at the first change
   * found, otherwise modified=false. The repo data always comes from the initial location.
   */
  @SneakyThrows
  private SubmoduleState scanSubmodule(@NotNull ReviewRef loc, RepoFactory repoFactory, @NotNull CancelToken cancellation) throws GitProcessException
  {
    // 1. Scan submodule and nested submodules
    List pending = new ArrayList();
    pending.add(loc);

    ReviewRef ref;
    RepoData data = null;
    while (!pending.isEmpty()) {
      if (cancellation.isCancelled()) {
        throw new GitProcessException();
      }

      ref = (ReviewRef) pending.removeFirst();
      final CommitMessageEditor handle = repoFactory.open(ref.getPath(), LockHandle.DEFAULT);
      try {
        handle.acquire();

        // The first iteration always handles loc, so data is set before either return.
        if (ref == loc) { //initial root
          data = RepoData.load(ref.getPath(), handle, handle.getConfigFile(), this.prefs.getRepoConfig());
        }
        boolean pathHasChanged = false;
        ScanRequest request = ScanRequest.ofPath(UrlBuilder.ROOT, ScanMode.RECURSIVE);
        final ScanOptions options = ScanOptions.DEFAULT;
        FileEntryInfo fileInfo = this.prefs.getFileEntryInfo();
        StatusScanner.createWorkTree(request.getPaths(), handle, fileInfo);
        StatusScanner scanner = StatusScanner.create(request, new ScanContext(handle, this.prefs, options));
        CancelHandler result = new CancelHandler();
        // 2. Add cascading submodules and check for changes
        ScanPathCollector listener = new ScanPathCollector(this, result, ref, pending, cancellation);
        scanner.scan(scanner.getRootEntry(), listener);

        finishScan(scanner, ref);
        pathHasChanged = result.isSet();
        if (pathHasChanged) {
          return new SubmoduleState((RepoData) Check.notNull(data), true);
        }
      } finally {
        handle.release();
      }
    }
    return new SubmoduleState((RepoData) Check.notNull(data), false);
  }

  /**
   * Walks up the location hierarchy and updates each parent's state for the child submodule. It
   * stops at a missing parent model, a child outside the parent, a missing submodule state, or a
   * parent that ends up unchanged.
   */
  private void propagateToParents(@NotNull RepoLocation rootRepoLocation, @NotNull ModelStore store, boolean oldChanged, @Nullable RepoData rootRepoData, @NotNull RepoFactory repoFactory, @NotNull CancelToken cancellation) {
    // 1. Determine submodule path at repo root.
    RepoLocation childLocation = rootRepoLocation;
    RepoLocation parentLocation = rootRepoLocation.getParent();
    boolean wasNewModelChanged = oldChanged;
    ModelResult parentModel;
    while (parentLocation != null) {
      parentModel = store.getModel(parentLocation);
      if (parentModel == null) {
        break; // no parent model, stop walking up the hierarchy
      }
      final ObjectId submoduleId = childLocation.getRepoPath().getRelativeId(parentLocation.getRepoPath());
      if (submoduleId == null) {
        LOG.warn(childLocation + " is no submodule of " + parentLocation + " (repoLocation=" + parentLocation + ")");// plausibility check
        break;
      }
      // 2. Update related submodule state in parent model.
      SubmoduleState outdatedState = stateOf(parentModel.getSubmodule(submoduleId));
      if (outdatedState == null) {
        LOG.warn("Could not find submodule state " + childLocation + " in " + parentLocation + " (repoLocation=" + parentLocation + ")");// plausibility check
        break;
      }
      if (parentModel.getRootDirectory() == null) {
        LOG.warn("Model at " + parentLocation + " has no root directory set.");
      } else {
        // ...otherwise update affected submodule state via scan...
        ModelResult result = parentModel;
        RepoData newState = outdatedState.getRepoData();
        // Only the first parent receives the caller's repo data. Higher levels use the state
        // already recorded in their parent.
        RepoData repoData = rootRepoData == null ? newState : rootRepoData;

        // A head mismatch rescans just the submodule's own entry in the parent, using SELF scope
        // under the parent's lock.
        if (!Objects.equals(newState.getHead(), repoData.getHead())) {// submodule changed, rescan its entry in the parent
          CommitMessageEditor handle = repoFactory.open(parentLocation.getPath(), LockHandle.DEFAULT);
          try {
            handle.acquire();
            // update only file entries for the parent model for current submodule
            final ObjectId location = submoduleId;
            final Collection allFiles = Collections.singletonList(new PathScope(location, ScanMode.SELF));
            // 2. Collect changes locally to submodule inside the parent.
            WorkTree workTree = StatusScanner.createWorkTree(allFiles, handle, this.prefs.getFileEntryInfo());
            result = refreshModel(parentLocation, parentModel.getModelState().getRepoData(), workTree, allFiles, result, handle.getModel(), cancellation);
          } finally {
            handle.release();
          }
        }

        // The state is replaced when the modified flag or the head no longer matches. The result
        // of a rescan is used as the base.
        if (outdatedState.isModified() != wasNewModelChanged //
            || !Objects.equals(newState.getHead(), repoData.getHead())) {// model states won't match any more, update the submodule state in current model first

          ModelBuilder builder = ModelBuilder.from(result);
          builder.setSubmoduleState(submoduleId, new SubmoduleState(repoData, wasNewModelChanged));
          result = builder.build(result.getRuleset(), result.getSubmoduleRuleset());
        }

        // The comparison is by identity: no rescan and no state change leave the parent untouched,
        // and higher parents are not visited.
        if (result == parentModel) {// nothing changed => we are done here
          return;
        }
        // 3. Store changed parent model.
        store.storeModel(parentLocation, parentModel, result, null, null, true);

        // 4. Update parents with current submodule results
        wasNewModelChanged = ModelResult.hasChanges(result);
        // Above the first level, the submodule state stored in each parent is used instead.
        rootRepoData = null;
        childLocation = parentLocation;
      }
      parentLocation = parentLocation.getParent();
    }/*while*/
  }

  private @Nullable SubmoduleState stateOf(@Nullable SubmoduleEntry submoduleEntry) {
    return submoduleEntry != null ? submoduleEntry.getState() : null;
  }

  @NotNull
  private static AccountInfo scanWithCaseCheck(@NotNull RepoModel model, @NotNull WorkTree workTree, ScanRequest request, ScanContext context, LfsRules lfsRules, boolean force, @NotNull ModelResult oldResult) {
    // A recursive request for the root means a full rebuild.
    boolean pristineModel = request.getMode(UrlBuilder.ROOT) == ScanMode.RECURSIVE;

    CacheRequest accountInfo = ModelUtils.scan(model, workTree, request, context, lfsRules, force);
    // Check, whether the case sensitivity of the model still matches
    if (oldResult.getCaseSensitivity().isIgnoreCase() != ((StatusScanner) accountInfo.first).getCaseSensitivity().isIgnoreCase()) {
      LOG.warn("core.ignoreCase has changed, forcing a full scan");
      pristineModel = true;
      accountInfo = ModelUtils.scan(model, workTree, ScanRequest.ofScope(new PathScope(UrlBuilder.ROOT, ScanMode.RECURSIVE)), context, lfsRules, force);
    }

    return new AccountInfo((StatusScanner) accountInfo.first, (ScanRequest) accountInfo.second, pristineModel);
  }

  private static void delayRefresh(int delayInMillis, String log) {
    if (delayInMillis > 0) {
      LOG.warn(log);
      Delays.sleep(delayInMillis);
    }
  }

  private static void markAllChanged(@NotNull Set allNodeIds, @Nullable StatusSink indexDiff) {
    if (indexDiff == null) {
      return;
    }
    // mark the collected entries for a recursive rescan
    for (ObjectId commit : (Set<ObjectId>) allNodeIds) {
      indexDiff.markChanged(commit, ScanMode.RECURSIVE);
    }
  }

  /**
   * Missing nodes are collected first and attached only after the walk finishes, so the tree does
   * not change while it is walked. The returned list holds every node visited.
   */
  private static List collectNodes(final LogModel model, @NotNull final NodeFactory factory) {
    List added = new ArrayList<>();

    List result = new ArrayList<>();
    // create the missing nodes and collect all nodes
    model.walk(UrlBuilder.ROOT, VisitOrder.preOrder, (walk, parent, child, connectionCount, entries, connectionId) ->
                                                       {
                                                         if (parent == null) {
                                                           parent = ModelNode.create(walk, walk, factory, new IndexEntry(walk, IndexEntryKind.PLAIN));
                                                           added.add(parent);
                                                         }
                                                         result.add(parent);
                                                         return VisitResult.continu;
                                                       });

    for (final ModelNode root : (List<ModelNode>) added) {
      model.attachNode(root);
    }

    return result;
  }

}/*RepoModelBuilder*/
