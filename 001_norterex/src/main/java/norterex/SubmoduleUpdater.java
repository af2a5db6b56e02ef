/*
 * Brings a repository's git submodules in line with the commits its parent records, and recurses
 * into nested ones. getUpdateFlags reads the submodule list and maps each path to whether it is
 * active; doUpdate walks that map, picks fetch and checkout behaviour per submodule and calls
 * updateSubmodule. updateSubmodule fetches, checks out the recorded commit and tries to
 * fast-forward the branch that was checked out, or initializes a submodule that has no valid
 * checkout. Each submodule gets its own SubmoduleUpdater one level deeper, built by createUpdater,
 * and when one is returned and recursion is requested, doUpdate runs again on it. Every
 * TrailerContext taken from the RepositoryProvider is released in a finally block, and three
 * boolean properties adjust checkout failures, the use of git submodule update and nested
 * initialization.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.norterex.transport.askpass.AskPassHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Some updating functionality related to submodules
 */
public final class SubmoduleUpdater {

  // fields
  private static final Logger       LOG=LoggerFactory.getLogger("norterex.submodule");

  /**
   * Read in updateSubmodule when the recorded commit differs and checkout is off: true runs the
   * submodule update command through the parent repository, false leaves the submodule as it is.
   */
  private static final BooleanProperty
      USE_GIT_PROPERTY=new SubmoduleUseGitProp();

  /**
   * Whether new submodules are initialized below the first level, too.
   */
  private static final BooleanProperty
      INIT_RECURSIVELY_PROPERTY = new SubmoduleInitRecursiveProp();

  // if set, a failing submodule checkout aborts the update
  private static final BooleanProperty
      FETCH_PROPERTY = new SubmoduleFetchProp();

  /**
   * Paths of submodules whose active flag was not explicitly false when createUpdater ran;
   * doUpdate treats these as the modified ones when skipModifiedSubmodules is set.
   */
  private final Set     modifiedSubmodules;
  private final ReviewRef repository;
  /**
   * Passed on to every child updater; it also makes doUpdate hand credentials to each submodule
   * and send update=none notices to the listener while reading flags.
   */
  private final boolean                           initializeNewSubmodules;
  private final RepositoryProvider                                      repositoryProvider;
  /**
   * Null when createUpdater found a valid repository with neither the config switch nor
   * initializeNewSubmodules set; doUpdate then passes no source to updateSubmodule, which
   * therefore never initializes a missing submodule.
   */
  private final AskPassSource askPassSource;
  private final AskPassHandler                                 askPassHandler;
  /**
   * Zero for the top repository and one more per nested level; decides whether updateSubmodule may
   * initialize submodules without the recursive property.
   */
  private final int                                      recursionDepth;

  @NotNull
  public static SubmoduleUpdater create(@NotNull final ReviewRef repository, final boolean initializeNewSubmodules,
      @NotNull final RepositoryProvider repositoryProvider,
      @Nullable final AskPassSource askPassSource,
      @Nullable final AskPassHandler askPassHandler) throws GitException {
    if (repository == null) {
      nullArgument(0);
    }
    if (repositoryProvider == null) {
      nullArgument(1);
    }

    // Top-level updaters start at depth 0.
    final SubmoduleUpdater updater = createUpdater(repository, initializeNewSubmodules, repositoryProvider,
          askPassSource, askPassHandler, 0);
    if (updater == null) {
      nullArgument(2);
    }
    return updater;
  }

  public static void updateSubmodules(@Nullable final Collection submodules,
      @Nullable final AskPassSource askPassSource,
      @Nullable final AskPassHandler askPassHandler, @NotNull final TrailerContext trailerContext,
      @NotNull final ProcessOutputListener listener,
      @NotNull final Output output,
      @NotNull final ErrorReporter errorReporter, @NotNull final CancelToken cancelToken) throws GitException {
    if (trailerContext == null) {
      nullArgument(3);
    }
    if (listener == null) {
      nullArgument(4);
    }
    if (output == null) {
      nullArgument(5);
    }
    if (errorReporter == null) {
      nullArgument(6);
    }
    if (cancelToken == null) {
      nullArgument(7);
    }

    // Convenience path: initializes new submodules, recurses, fetches with FetchMode.on and also
    // checks out modified submodules, since skipModifiedSubmodules is false here.
    final SubmoduleUpdater updater = create(trailerContext.getReviewRef(), true,
                                                              RepositoryProvider.of(trailerContext), askPassSource,
                                                              askPassHandler);
    updater.doUpdate(submodules, true, false, FetchMode.on, false, output, listener, errorReporter, cancelToken);
  }

  public static void updateSubmodulesOf(@Nullable final SubmoduleUpdater updater,
      @Nullable final Collection submodules, final boolean checkout, final boolean allRemotes, FetchMode fetchMode,
      @NotNull final ProcessOutputListener listener,
      @NotNull final Output output, @NotNull final Mode errorReporter,
      @NotNull final CancelToken cancelToken)
      throws GitException {
    if (listener == null) {
      nullArgument(8);
    }
    if (output == null) {
      nullArgument(9);
    }
    if (errorReporter == null) {
      nullArgument(10);
    }
    if (cancelToken == null) {
      nullArgument(11);
    }

    // A null updater makes the call a no-op once the arguments have been checked.
    if (updater == null) {
      return;
    }
    // The checkout argument is forwarded as doUpdate's includeRecursive flag, and modified
    // submodules are not checked out on this path.
    updater.doUpdate(submodules, checkout, allRemotes, fetchMode, true, output, listener, errorReporter, cancelToken);
  }

  /**
   * Performs the given update action and afterwards updates the submodules, if the action asks for it.
   * The submodules are updated also if the action fails.
   * @param updateAction              action
   * @param fetchMode                 fetch mode for the submodules
   * @param trailerContext            repository
   * @param askPassSource            password askPassSource (only used for submodules)
   * @param askPassHandler           password askPassHandler (only used for submodules)
   * @param mode                      operation context, provides the listener
   * @param output                    output
   * @param errorReporter             errorReporter
   * @param cancelToken               cancelToken
   */
  public static void updateWithFallback(@NotNull final UpdateAction updateAction, final FetchMode fetchMode,
      @NotNull final TrailerContext trailerContext,
      @Nullable final AskPassSource askPassSource, @Nullable final AskPassHandler askPassHandler,
      @NotNull final Console mode,
      @NotNull final Output output, @NotNull final Mode errorReporter,
      @NotNull final CancelToken cancelToken) throws GitException {
    if (updateAction == null) {
      nullArgument(12);
    }
    if (trailerContext == null) {
      nullArgument(13);
    }
    if (mode == null) {
      nullArgument(14);
    }
    if (output == null) {
      nullArgument(15);
    }
    if (errorReporter == null) {
      nullArgument(16);
    }
    if (cancelToken == null) {
      nullArgument(17);
    }

    final ReviewRef repository=trailerContext.getReviewRef();
    SubmoduleUpdater updater;
    try {
      // Built before the action runs, so the active-submodule set reflects the state before the
      // action; a creation failure is only logged, and the action still runs without a submodule
      // update.
      updater = create(repository, false, RepositoryProvider.of(trailerContext),
              askPassSource, askPassHandler);
    } catch (final GitException e) {
      LOG.error(e.getMessage(), e);
      updater = null;
    }

    final ProcessOutputListener listener=mode.getOutputListener();
    try {
      // Submodules are updated only when the action reports success, asks for submodules and an
      // updater exists.
      if (updateAction.run(trailerContext, mode, output, errorReporter, cancelToken) && updateAction.withSubmodules && updater != null) {
        updateSubmodulesOf(updater, null, true, false, fetchMode, listener, output, errorReporter, cancelToken);
      }
    } catch (final GitException e) {
      LOG.error(e.getMessage(), e);
      if (updateAction.withSubmodules && updater != null) {
        try {
          updateSubmodulesOf(updater, null, true, false, fetchMode, listener, output, errorReporter, cancelToken);
        } catch (final GitException e2) {
          LOG.error(e2.getMessage(), e);
        }
      }
      throw e;
    }
  }

  public static Map getUpdateFlags(@NotNull final ReviewRef repository, @NotNull final RepositoryProvider provider,
      final boolean includeRecursive, @Nullable final Set submodules,
      @Nullable final ProcessOutputListener listener)
          throws GitException {
    if (repository == null) {
      nullArgument(18);
    }
    if (provider == null) {
      nullArgument(19);
    }

    final TrailerContext trailerContext=provider.create(repository);
    try {
      final RepoHandle repoHandle=trailerContext.getRepoHandle();
      final LayeredConfigReader submoduleConfig=LayeredConfigReader.of(
          ListingSource.of(repoHandle), null
      );

      // Path to flag; entries with update=none get no key at all, so doUpdate never visits them.
      final Map recursion=new HashMap();
      for (final SubmoduleEntry entry : (List<SubmoduleEntry>) submoduleConfig.getEntries()) {
        final UrlBuilder path=entry.getPath();
        final String update=entry.getUpdate();
        // The notice goes out only for paths the caller named explicitly, to the listener when one
        // was given and otherwise to the log.
        if ("none".equals(update)) {
          // update=none has been configured
          if (submodules != null && submodules.contains(path)) {
            final String msg="Ignoring submodule '" + entry.getPath() + "': update=none has been configured";
            if (listener != null) {
              listener.onInfo(msg);
            } else {
              LOG.info(msg);
            }
          }
        } else {
          // With includeRecursive false the flag is just isActive; with true the entry must also
          // be recursive, so an active but non-recursive entry gives false.
          final boolean active=entry.isActive() && (!includeRecursive || entry.isRecursive());
          recursion.put(path, active);
        }
      }

      return recursion;
    } finally {
      provider.release(trailerContext);
    }
  }

  private SubmoduleUpdater(@NotNull final Set modules, @NotNull final ReviewRef repository,
                           final boolean initializeNewSubmodules,
                           @NotNull final RepositoryProvider repositoryProvider,
                           @Nullable final AskPassSource askPassSource,
                           @Nullable final AskPassHandler askPassHandler, final int recursionDepth) {
    if (modules == null) {
      nullArgument(20);
    }
    if (repository == null) {
      nullArgument(21);
    }
    if (repositoryProvider == null) {
      nullArgument(22);
    }

    this.modifiedSubmodules=modules;
    this.repository=repository;
    this.initializeNewSubmodules=initializeNewSubmodules;
    this.repositoryProvider=repositoryProvider;
    this.askPassSource=askPassSource;
    this.askPassHandler=askPassHandler;
    this.recursionDepth=recursionDepth;
  }

  public void doUpdate(@Nullable final Collection submodules, final boolean includeRecursive,
      final boolean allRemotes, FetchMode fetchMode, final boolean skipModifiedSubmodules,
      @NotNull final Output output, @NotNull final ProcessOutputListener listener,
      @NotNull final Mode errorReporter,
      @NotNull final CancelToken cancelToken)
      throws GitException {
    if (output == null) {
      nullArgument(23);
    }
    if (listener == null) {
      nullArgument(24);
    }
    if (errorReporter == null) {
      nullArgument(25);
    }
    if (cancelToken == null) {
      nullArgument(26);
    }

    LOG.info("Updating submodules for " +
             repository + " (recursive=" + includeRecursive + ";skipModifiedSubmodules=" + skipModifiedSubmodules + ")");

    errorReporter.setText(Strings.localize("Reading submodules information"));

    // Flags are always read with includeRecursive false, so each value is simply whether the
    // submodule is active; the listener gets the update=none notices only when new submodules are
    // initialized.
    final Map recursion=getUpdateFlags(repository, repositoryProvider, false,
            submodules == null ? null : new HashSet(submodules),
            initializeNewSubmodules ? listener : null);
    LOG.debug("Found: " + recursion.keySet());

    // Nothing configured: return before any session or config is opened.
    if (recursion.size() == 0) {
      return;
    }

    final GitSession session=repositoryProvider.getSession();
    final LayeredConfig config= LayeredConfig.open(repository.getPath(), session.getGitExecutable().getRepoConfig());

    // FetchMode.on and always allow checkout; off does not.
    final boolean checkout=fetchMode == FetchMode.on || fetchMode == FetchMode.always;
    // Always-fetch needs both the repository config switch and FetchMode.always; otherwise always
    // is downgraded to on below.
    final boolean alwaysFetch=config.getBoolean(ConfigKey.NORTEREX_SUBMODULE_FETCH_ALWAYS) &&
        fetchMode == FetchMode.always;

    for (final UrlBuilder module : (Set<UrlBuilder>) recursion.keySet()) {
      // A non-null submodules collection restricts the update to its paths; null means every path
      // in the map.
      if (submodules != null && !submodules.contains(module)) {
        LOG.debug("Ignoring " + module);
        continue;
      }

      // Cancellation is checked between submodules only, so a submodule that has started runs to
      // its end.
      if (cancelToken.isCancelled()) {
        throw new CancelledException();
      }

      errorReporter.setText(Strings.localize("Updating Git submodule " + module.getPath()));

      final boolean modified=modifiedSubmodules.contains(module);

      // Example: checkout allowed, skipModifiedSubmodules true and the path in modifiedSubmodules
      // gives false, so that submodule is fetched per fetchType but not checked out.
      final boolean fetchThis=checkout && (!skipModifiedSubmodules || !modified);
      LOG.debug(" ... checkout=" + fetchThis + " (fetch=" + checkout + ";modified=" + modified + ")");

      final FetchMode fetchType=alwaysFetch ? FetchMode.always :
              checkout ? FetchMode.on :
                      FetchMode.off;
      // Credentials go along when the submodule is active or new submodules may be initialized;
      // otherwise updateSubmodule gets null ones and cannot initialize it.
      final boolean includeAuth=(Boolean) recursion.get(module) || initializeNewSubmodules;
      final AskPassSource submoduleAskPassObject=includeAuth ? askPassSource : null;
      final AskPassHandler submoduleAskPassHandler=includeAuth ? askPassHandler : null;
      final SubmoduleUpdater result
          =updateSubmodule(repository, module, fetchThis, initializeNewSubmodules, allRemotes, fetchType, repositoryProvider,
                                                submoduleAskPassObject, submoduleAskPassHandler, new ModeAdapter(errorReporter),
                                                listener, recursionDepth);

      // A non-null result means the submodule was handled; with recursion requested its own
      // submodules are processed with no path filter and with modified ones skipped, and a HEAD
      // change is announced for its root either way.
      if (result != null) {
        if (includeRecursive) {
          LOG.debug(" ... recurse");
          result.doUpdate(null, includeRecursive, allRemotes, fetchMode, true, output, listener, errorReporter, cancelToken);
        }
        output.notifyChanged(new ChangeEvent(result.repository, UrlBuilder.ROOT), ChangeType.HEAD, false);
      }
      LOG.debug(" ... submodule  done (" + module + ")");
    }
    LOG.debug(" ... done");
    // Clears the status text set at the start and for each submodule.
    errorReporter.setText(null);
  }

  private static SubmoduleUpdater createUpdater(@NotNull final ReviewRef repository, final boolean initializeNewSubmodules,
      @NotNull final RepositoryProvider repositoryProvider,
      @Nullable AskPassSource askPassSource,
      @Nullable final AskPassHandler askPassHandler, final int recursionDepth) throws GitException {
    if (repository == null) {
      nullArgument(27);
    }
    if (repositoryProvider == null) {
      nullArgument(28);
    }

    final TrailerContext trailerContext=repositoryProvider.create(repository);
    try {
      final Set activeSubmodules=new HashSet();

      if (trailerContext.isValid()) {
        final LayeredConfigReader submoduleConfig=LayeredConfigReader.of(
            ListingSource.of(trailerContext.getRepoHandle()), trailerContext.getRepoHandle().getConfigSource()
        );

        for (final SubmoduleEntry entry : (List<SubmoduleEntry>) submoduleConfig.getEntries()) {
          final UrlBuilder path=entry.getPath();
          // Only an explicit false excludes a path; a null active flag counts as active.
          if (!Boolean.FALSE.equals(entry.getActive())) {
            activeSubmodules.add(path);
          }
        }

        final LayeredConfig config= LayeredConfig.open(repository.getPath(),
                                                       trailerContext.getGitExecutable().getRepoConfig());

        // Only evaluated for a valid repository; an invalid one keeps the given askPassSource.
        if (!config.getBoolean(ConfigKey.NORTEREX_SUBMODULE_INITIALIZE_NEW) && !initializeNewSubmodules) {
          // no need to initialize new submodules, so prevent that passwords are asked
          askPassSource = null;
        }
      }

      // The updater is returned even for an invalid repository, then with an empty set.
      return new SubmoduleUpdater(activeSubmodules, repository, initializeNewSubmodules, repositoryProvider, askPassSource,
                              askPassHandler, recursionDepth);
    } finally {
      repositoryProvider.release(trailerContext);
    }
  }

  /**
   * Updates a single submodule.
   */
  @Nullable
  private static SubmoduleUpdater updateSubmodule(ReviewRef parent, UrlBuilder module,
      boolean checkout, boolean initializeNewSubmodules, boolean allRemotes, FetchMode fetchMode,
      @NotNull RepositoryProvider repositoryProvider,
      @Nullable AskPassSource askPassSource, @Nullable AskPassHandler askPassHandler,
      @NotNull Mode mode,
      ProcessOutputListener listener, int recursionDepth) throws GitException {
    if (repositoryProvider == null) {
      nullArgument(29);
    }
    if (mode == null) {
      nullArgument(30);
    }

    LOG.debug("Update Git submodule " + module + " (checkout=" + checkout + ";fetchType=" + fetchMode +
              ")");

    final TrailerContext parentContext=repositoryProvider.create(parent);
    final ObjectId expectedCommitId;
    try {
      // No recorded commit in the parent means there is nothing to update, and no child updater is
      // made.
      expectedCommitId=parentContext.getRepoHandle().getSubmoduleCommit(module);
      if (expectedCommitId == null) {
        LOG.debug(" ... invalid");
        return null;
      }
    } finally {
      repositoryProvider.release(parentContext);
    }

    final FileLocation repository=FileLocation.forSubmodule(parent, module);
    // The child updater is created before any fetch or checkout, so its active set reflects the
    // submodule as it was.
    final SubmoduleUpdater updater=createUpdater(repository, initializeNewSubmodules, repositoryProvider, askPassSource,
                                                             askPassHandler, recursionDepth + 1);

    final TrailerContext trailerContext=repositoryProvider.create(repository);
    try {
      if (trailerContext.isValid()) {
        // prepare for re-attaching
        //
        final AccountInfo originalBranch=getBranchTracking(trailerContext);

        final RepoHandle repoHandle=trailerContext.getRepoHandle();
        final ObjectId actualCommitId=repoHandle.getHeadId();
        if (actualCommitId != null) {
          final RemoteConfig remotesConfig=RemoteConfig.ofRepository(repoHandle);

          for (final RemoteEntry remote : (List<RemoteEntry>) remotesConfig.getRemotes()) {
            final LayeredConfig repositoryConfig =LayeredConfig.open(trailerContext.getRepoPath(),
                                                                     trailerContext.getGitExecutable().getRepoConfig());

            // Fetch when fetching is on and either it is forced or the recorded commit is missing
            // locally; otherwise only the remote's local ref data is refreshed.
            if (fetchMode != FetchMode.off &&
                    (fetchMode == FetchMode.always || !repoHandle.contains(expectedCommitId))) {
              LOG.debug(" ... fetching");

              final Fetch fetch=trailerContext.getFetcher();
              fetch.run(remote, null, repositoryConfig.getBoolean(ConfigKey.GUI_PRUNE_DURING_FETCH), allRemotes,
                        false, 0, listener, mode);
            } else {
              RefUpdater.updateRefs(remote, trailerContext, listener);
            }

            RefUpdater.readRefs(remote, trailerContext);
            RefChangeNotifier.fireRefsChanged(remote, repository, Output.DEFAULT, trailerContext, listener);
          }

          // Checkout happens only when HEAD differs from the recorded commit and that commit
          // exists locally after fetching; if heads are equal or the commit is still missing, the
          // log below runs and the updater is returned anyway.
          if (!Objects.equals(expectedCommitId, actualCommitId) && repoHandle.contains(expectedCommitId)) {
            if (checkout) {
              // Checkout submodule

              try {
                LOG.debug(" ... checkout");

                final CheckoutCommand2 checkoutCommand=trailerContext.getCheckoutCommand();
                // HEAD is moved to the recorded commit itself, which fastForwardBranch then uses
                // to bring the original branch along.
                checkoutCommand.checkout(new JumpTarget(expectedCommitId), null, false, true,
                                               false, listener, mode);

                LOG.debug(" ... fast-forward-merging");
                fastForwardBranch(originalBranch, trailerContext, mode, listener);
              } catch (final GitException e) {
                // With the property set the failure ends the update; otherwise it is reported as
                // info and the updater is still returned.
                if (FETCH_PROPERTY.getValue()) {
                  throw e;
                } else {
                  listener.onInfo(e.getMessage());
                }
              }
            } else {
              if (USE_GIT_PROPERTY.getValue()) {
                LOG.debug(" ... using git-submodule-update");

                final TrailerContext procContext=repositoryProvider.create(parent);
                try {
                  // use 'git-submodule-update' so that the custom 'submodule.update' is recognized
                  //
                  final SubmoduleCommand submoduleCommand=procContext.getSubmoduleCommand();
                  submoduleCommand.update(module, false, false, listener, mode);
                } finally {
                  repositoryProvider.release(procContext);
                }
              }
            }

            return updater;
          }

          LOG.debug(" ... heads are equal or not present (expected=" + expectedCommitId + ";actual=" +
                   actualCommitId + ")");
          return updater;
        }

        LOG.debug(" ... actual head is null");
      } else {
        LOG.debug(" ... repository is not valid");
      }
    } finally {
      repositoryProvider.release(trailerContext);
    }

    // Reached when the submodule has no valid repository or no HEAD. Initializing needs
    // credentials, and below the top level also the recursive property: at recursionDepth 0 it
    // runs regardless, at 1 or more only when the property is true.
    if (askPassSource != null && (recursionDepth < 1 || INIT_RECURSIVELY_PROPERTY.getValue())) {
      LOG.debug(" ... performing the update");

      final TrailerContext procContext=repositoryProvider.create(parent);
      try {
        final SubmoduleCommand submoduleCommand=procContext.getSubmoduleCommand();

        submoduleCommand.setActive(module, true);

        // With fetching off the update runs without the init flag; any other mode passes it as
        // true.
        final boolean init=fetchMode != FetchMode.off;
        if (!init) {
          submoduleCommand.update(module, true, false, listener, mode);
        } else {
          submoduleCommand.update(module, true, init, listener, mode);
        }
      } finally {
        repositoryProvider.release(procContext);
      }

      final TrailerContext context=repositoryProvider.create(repository);
      try {
        if (context.isValid()) {
          // Runs only if the submodule became a valid repository.
          GitFlowActions.runOperation(false, context, listener);
        }

        final TrailerContext ownerContext=repositoryProvider.create(parent);
        try {
          // The parent's askpass helper setting is copied into the submodule's config only when
          // the parent is set up with this handler's own helper.
          if (AskPassHelper.matchesOwnHelper(LayeredConfig.open(ownerContext.getRepoPath(),
                                                                        ownerContext.getRepoHandle().getConfigSource()),
                                             askPassSource.getHandler())) {
            final LayeredConfig config= LayeredConfig.open(context.getRepoPath(),
                                                                        context.getRepoHandle().getConfigSource());

            AskPassHelper.configure(config, askPassSource.getHandler());
            config.save();
          }
        } finally {
          repositoryProvider.release(ownerContext);
        }
      } finally {
        repositoryProvider.release(context);
      }

      // Returned so doUpdate can recurse into the newly initialized submodule.
      return updater;
    }

    LOG.debug(" ... not initializing");
    // Null tells doUpdate to neither recurse nor announce a HEAD change.
    return null;
  }

  /**
   * Determines whether the current branch on the given repository is
   * fully tracking a remote branch and is thus a candidate for fast
   * forwarding.
   *
   * @param trailerContext repository
   */
  @Nullable
  private static AccountInfo getBranchTracking(@NotNull final TrailerContext trailerContext) {
    if (trailerContext == null) {
      nullArgument(31);
    }

    final RepoHandle repoHandle=trailerContext.getRepoHandle();
    final RefName currentBranch=repoHandle.getCurrentBranch();

    if (currentBranch == null) {
      LOG.debug(" ... currentBranch is null");
      return null;
    }

    final RemoteConfig config=RemoteConfig.ofRepository(trailerContext.getRepoHandle());
    final BranchEntry branchEntry=config.findBranchEntry(currentBranch);
    if (branchEntry == null) {
      LOG.debug(" ... branchEntry is null");
      return null;
    }

    final RefName trackedBranch=branchEntry.getTrackedBranch();
    if (trackedBranch == null) {
      LOG.debug(" ... trackedBranch is null");
      return null;
    }

    final ObjectId trackedBranchId=repoHandle.getRefId(trackedBranch);

    final ObjectId headCommit=repoHandle.getHeadId();
    // Example: branch main tracking origin/main, both at commit A, gives (main, origin/main, A);
    // if main is one commit ahead, the ids differ and null is returned.
    if (trackedBranchId == null || !trackedBranchId.equals(headCommit)) {
      LOG.debug(" ... currentBranch diverged from trackedBranch (trackedBranchId=" +
               trackedBranchId + ";headCommit=" + headCommit + ")");
      return null;
    }

    LOG.debug(" ... yes");
    return new AccountInfo(currentBranch, trackedBranch, headCommit);
  }

  /**
   * Fast-forwards a branch if this results in a simple fast-forward for the user. This is the case if the user has
   * a branch that tracks a remote reference and the tracked remote reference was just updated.
   */
  private static void fastForwardBranch(@Nullable AccountInfo originalBranch, TrailerContext trailerContext, Mode git_cli,
      @NotNull final ProcessOutputListener listener) throws GitException {
    if (listener == null) {
      nullArgument(32);
    }

    if (originalBranch == null) {
      // HEAD was detached, or the branch does not track another branch or has diverged from it
      return;
    }

    RefName currentBranch=(RefName) originalBranch.first;
    RefName trackedBranch=(RefName) originalBranch.second;
    RepoHandle repoHandle=trailerContext.getRepoHandle();
    ObjectId headCommit=repoHandle.getHeadId();
    ObjectId originalTrackedCommit=(ObjectId) originalBranch.third;

    final ObjectId newestTrackedCommit=repoHandle.getRefId(trackedBranch);

    final ObjectId newestCurrentCommit=repoHandle.getRefId(currentBranch);
    // The third value is the HEAD, and so the tracked id, captured before fetching; the branch
    // must still point there, meaning it was not moved in the meantime.
    if (!Objects.equals(originalTrackedCommit, newestCurrentCommit)) {
      LOG.debug(" ... current branch has changed");
      return;
    }

    // The tracked ref after fetching must equal the commit just checked out, for example
    // origin/main moved from A to B and B was checked out.
    if (!Objects.equals(newestTrackedCommit, headCommit)) {
      LOG.debug(" ... tracked branch not identical with HEAD");
      return;
    }

    RepositoryStateValidator.validate(trailerContext.getRepoHandle());

    // Still on the branch: a fast-forward-only merge of the tracked branch; otherwise, as after
    // the detached checkout, the branch is moved to HEAD and checked out again.
    if (Objects.equals(currentBranch, repoHandle.getCurrentBranch())) {
      // Fast-forward to the tracked branch
      final MergeCommand mergeCommand=trailerContext.getMerger();
      mergeCommand.mergeFastForwardOnly(trackedBranch, listener);
    } else {
      final BranchCommand branchCommand=trailerContext.getBrancher();
      branchCommand.moveBranch(currentBranch, headCommit, null, listener);

      final CheckoutCommand2 checkoutCommand=trailerContext
              .getCheckoutCommand();
      checkoutCommand.checkout(currentBranch, null, false, false,
                                     false, listener, git_cli);
    }
  }

  /**
   * Throws for a failed null check: code 2 is the null return in create and gives
   * IllegalStateException; every other code is a null parameter, gives IllegalArgumentException
   * and names the parameter's position from the switch, "0" when no case matches.
   */
  private static void nullArgument(int i) {
    String s;
    switch (i) {
      case 2:
        s = "@NotNull method must not return null";
        break;
      default:
        s = "Argument %s for @NotNull parameter must not be null";
        break;
    }
    int i1;
    switch (i) {
      case 2:
        i1 = 0;
        break;
      default:
        i1 = 1;
        break;
    }
    Object[] fa = new Object[i1];
    switch (i) {
      case 1:
      case 13:
      case 28:
        fa[0] = "2";
        break;
      case 2:
        break;
      case 3:
      case 22:
      case 32:
        fa[0] = "3";
        break;
      case 4:
        fa[0] = "4";
        break;
      case 5:
      case 8:
      case 14:
      case 23:
        fa[0] = "5";
        break;
      case 6:
      case 9:
      case 15:
      case 24:
      case 29:
        fa[0] = "6";
        break;
      case 7:
      case 10:
      case 16:
      case 25:
        fa[0] = "7";
        break;
      case 11:
      case 17:
      case 26:
        fa[0] = "8";
        break;
      case 19:
      case 21:
        fa[0] = "1";
        break;
      case 30:
        fa[0] = "9";
        break;
      default:
        fa[0] = "0";
        break;
    }
    final String f = String.format(s, fa);
    RuntimeException e;
    switch (i) {
      case 2:
        e = new IllegalStateException(f);
        break;
      default:
        e = new IllegalArgumentException(f);
        break;
    }
    throw e;
  }
}
