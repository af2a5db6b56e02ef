/*
 * load builds a read-only view of a repository's refs. It walks every ref the repo filter reports,
 * sorts each one into remote, tag or branch collections, and wraps it in an entry keyed by ref
 * name. It then adds stash entries, a detached-head entry when no branch is checked out, and the
 * favorite refs named in config. The private constructor wraps most collections as unmodifiable
 * views, and the getters return them directly. updateFavorites is the write side: it rewrites the
 * colon-separated list that readFavorites parses.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable snapshot of a repository's refs and the entries built from them.
 */
public class RefSnapshot {
  
  private static final Logger log = LoggerFactory.getLogger("norterex.std.model.refs");

  /**
   * Currently checked out ref.
   */
  @NotNull
  private final RefName head;

  @NotNull
  private final Set visibleRefs;

  @NotNull
  private final Set localBranchEntries;

  @NotNull
  private final Set remoteEntries;

  @NotNull
  private final Set ignoredBranches;
  
  @NotNull
  private final Set localRefs;

  @NotNull
  private final Set branchRefs;

  @NotNull
  private final Set remoteRefs;

  /**
   * The checked-out branch entry, or a DetachedHeadEntry when load found a HEAD commit but no
   * checked-out branch. It is null when neither exists.
   */
  @Nullable
  private final CheckoutEntry currentBranch;

  /**
   * The stash entry named stash@{0}; null when no stash has that name.
   */
  @Nullable
  private final StashEntry stash;

  @NotNull
  private final Set stashes;

  /**
   * Holds the non-ignored states from the state model, not ref entries; ref entries are in
   * entriesByRef.
   */
  @NotNull
  private final List entries;
  
  @NotNull
  private final Map entriesByRef;
  
  @Nullable
  private final WorkingState workingState;
  
  /**
   * Base refs of tracking branches, collected during load.
   */
  @NotNull
  private final Set trackedRefs;
  
  @NotNull
  private final Set favorites;
  
  @NotNull
  public static RefSnapshot load(@NotNull CommentCharProvider source, @NotNull RepoSnapshot repoSource, @NotNull ConfigReader configReader) {
    // The holders below are set from inside the withRepo lambda, which cannot reassign captured
    // locals.
    final ObjectCache currentBranch = new ObjectCache();
    final Set visibleRefs = new HashSet();
    final Set localRefEntries = new HashSet();
    final Set remoteRefEntries = new HashSet();
    final Set ignoredBranches = new HashSet();

    // Ignored states are dropped before the current state is looked up and before they are stored
    // as entries.
    final List refsState = source.getStateModel().getStates()
      .stream()
      .filter(ref -> !ref.isIgnored())
      .collect(Collectors.toList());
    final StateEntry detachedHead = StateUtils.findCurrent(refsState);
    // The working state of the current state, if any, is what isStashed checks shadow refs
    // against.
    final WorkingState workingHeader = detachedHead != null ? detachedHead.getWorkingState() : null;
    
    // head starts as RefName.HEAD. Only a branch equal to filter.findHead replaces it, so a
    // snapshot without a checked-out branch keeps HEAD.
    final ObjectCache head = new ObjectCache(RefName.HEAD);
    final ObjectCache currentCommit = new ObjectCache(null);
    final CancelHandler hasLocalBranches = new CancelHandler();
    
    final Set localRefs = new HashSet();
    final Set branchRefs = new HashSet();
    final Set remoteRefs = new HashSet();
    final Set localBranchRefs = new HashSet();
    final Map entries = new HashMap();

    repoSource.root.withRepo(repo -> {
      final TopoCommitCache commitCache = repoSource.store;
      final CommitLookup commitStore = new CommitLookup(commitCache, configReader);

      final Filter filter = source.getRepoRef().getFilter();

      for (final RefName ref : filter.getRefs()) {
        final ObjectId commitId = filter.commitOf(ref);
        final BlameLine commit = commitStore.find(commitId);
        // A ref whose commit the lookup cannot find is logged and skipped, so it gets no entry and
        // appears in no collection.
        if (commit == null) {
          log.debug("Unknown commit '" + commitId + "' for ref '" + ref + "'");
        }
        else {
          // The three checks below are separate ifs, not else-ifs, so one non-branch ref can be
          // recorded under several of them. A hidden tag sets the flag but gets no entry.
          if (!ref.isBranch()) {
            if (ref.isRemote()) {
              remoteRefs.add(ref);
              final RemoteRefEntry entry = new RemoteRefEntry(commit, ref);
              entries.put(ref, entry);
              remoteRefEntries.add(entry);
            }
            if (ref.isTag()) {
              hasLocalBranches.set(true);
              if (!ref.isHidden()) {
                localRefs.add(ref);
                final LocalRefEntry entry = new LocalRefEntry(commit, ref);
                localRefEntries.add(entry);
                entries.put(ref, entry);
              }
            }
            // This commit is kept so that a detached-head entry can be made after the loop.
            if (ref.isHead()) {
              currentCommit.set(commit);
            }
          }
          else {
            branchRefs.add(ref);

            final boolean isHead = ref.equals(filter.findHead(false));

            final TrackingInfo trackedRef = repo.getTracking(ref);
            RefName localRef;
            // localRef comes from the branch links; it stays null when the branch has no link.
            BranchLink localBranchRef = repo.getRepoRef().getBranchLinks().find(ref);
            if (localBranchRef != null) {
              localRef = localBranchRef.getLocalRef();
            }
            else {
              localRef = null;
            }

            RefName baseRef = trackedRef != null ? trackedRef.getBaseRef() : null;
            // A tracked base ref is only expected on a branch that has a local link.
            Check.isTrue(baseRef == null || localRef != null);

            final boolean hasLocalParent = localRef != null;
            // Finishing upstream needs a local link, no base ref, and the flag that tag refs set.
            final boolean canFinishUpstream = localRef != null && baseRef == null && hasLocalBranches.isSet();
            final boolean diverged = isDiverged(ref, localRef);
            final boolean stashed = isStashed(ref, localRef, workingHeader, repo.getRepoRef());
            final BranchFlags tagsNavigation = new BranchFlags(hasLocalParent, diverged, canFinishUpstream, stashed);
            // Local refs become LocalBranchEntry and all other branches become RemoteBranchEntry,
            // with the same flags.
            final CheckoutEntry branchEntry = ref.isLocal() ? new LocalBranchEntry(commit, ref, isHead, trackedRef, tagsNavigation) : new RemoteBranchEntry(commit, ref, isHead, trackedRef, tagsNavigation);

            final Visibility visibility = repo.getVisibility(branchEntry.getInfo().getKey());

            // The head branch is always visible whatever its visibility setting. Other branches
            // are visible only when marked VISIBLE, and otherwise their ref goes into
            // ignoredBranches.
            if (isHead) {
              head.set(ref);
              currentBranch.set(branchEntry);
              visibleRefs.add(branchEntry);
            }
            else if (visibility == Visibility.VISIBLE) {
              visibleRefs.add(branchEntry);
            }
            else {
              ignoredBranches.add(ref);
            }
            if (baseRef != null) {
              localBranchRefs.add(baseRef);
            }
            // Every branch, ignored ones included, still gets an entry in the map.
            entries.put(ref, branchEntry);
          }
        }
      }

      return null;
    });
    
    if (ignoredBranches.size() > 0) {
      log.debug("Ignoring " + ignoredBranches.size() + " local subtree branches");
    }

    final StashList stashes = repoSource.tree.getStashes();

    // A LinkedHashSet keeps the order that stashes.getIds returns.
    final Set stashEntries = new LinkedHashSet();
    StashEntry top = null;

    for (final ObjectId stashId : stashes.getIds()) {
      final StashEntry2 stash = Check.notNull(stashes.get(stashId));
      final StashEntry branchEntry = new StashEntry(stash);
      stashEntries.add(branchEntry);
      // stash@{0} is the newest stash, which getStash returns.
      if ("stash@{0}".equals(stash.getName())) {
        top = branchEntry;
      }
    }

    // without a checked out branch, a HEAD commit is shown as detached head
    CheckoutEntry current = (CheckoutEntry)currentBranch.get();
    BlameLine commit = (BlameLine)currentCommit.get();
    // A detached-head entry is made only when no branch entry was chosen and a HEAD commit was
    // seen. It is stored under RefName.HEAD.
    if (current == null && commit != null) {
      current = new DetachedHeadEntry(commit);
      entries.put(RefName.HEAD, current);
    }

    // Favorites are matched against every key in entries, including HEAD when the detached entry
    // was added.
    final Set favorites = filterFavorites(entries.keySet(), source.getConfigSection());

    // The argument order is branchRefs, then localRefs, which matches the constructor's
    // parameters.
    return new RefSnapshot((RefName)head.require(), visibleRefs, localRefEntries, remoteRefEntries, ignoredBranches, branchRefs, localRefs, remoteRefs, current, top, stashEntries, refsState, entries, workingHeader, localBranchRefs, favorites);
  }
  
  @Nullable
  public static CheckoutEntry findBranch(@NotNull RefName ref, @NotNull RefSnapshot refs) {
    // An instanceof test is false for null, so a missing ref and a non-checkout entry both give
    // null.
    final RefEntry entry = refs.getEntry(ref);
    if (entry instanceof CheckoutEntry) {
      return (CheckoutEntry)entry;
    }
    return null;
  }
  
  public static void updateFavorites(@NotNull ConfigReader configReader, @NotNull Function mapping) throws ConfigException {
    final ConfigFile section = configReader.getConfigFile();

    // The mapping receives a mutable copy of the stored names and returns the set to write back.
    final Set favorites = new HashSet(readFavorites(section));
    final Set mappedFavorites = (Set) mapping.apply(favorites);

    // An empty result removes the key, and also removes the section once no entries are left in
    // it.
    if (mappedFavorites.isEmpty()) {
      section.unsetValue("norterex", "std", "favoriteBranches");
      if (!section.hasEntry("norterex", "std")) {
        section.removeEntry("norterex", "std");
      }
    }
    else {
      // For example, {main, dev} is written as main:dev or dev:main, since the set's order is not
      // fixed.
      section.setValue("norterex", "std", "favoriteBranches", LineSplitter.join(mappedFavorites, ":"));
    }

    // The file is saved in both branches.
    section.save();
  }
  
  private RefSnapshot(@NotNull RefName head, @NotNull Set visibleRefs, @NotNull Set localBranchEntries, @NotNull Set remoteEntries, @NotNull Set ignoredBranches, @NotNull Set branchRefs, @NotNull Set localRefs, @NotNull Set remoteRefs, @Nullable CheckoutEntry currentBranch, @Nullable StashEntry stash, @NotNull Set stashes, @NotNull List entries, @NotNull Map entriesByRef, @Nullable WorkingState workingState, @NotNull Set trackedRefs, @NotNull Set favorites) {
    this.head = head;
    this.currentBranch = currentBranch;
    this.visibleRefs = Collections.unmodifiableSet(visibleRefs);
    this.localBranchEntries = Collections.unmodifiableSet(localBranchEntries);
    this.remoteEntries = Collections.unmodifiableSet(remoteEntries);
    this.ignoredBranches = Collections.unmodifiableSet(ignoredBranches);
    this.localRefs = Collections.unmodifiableSet(localRefs);
    this.branchRefs = Collections.unmodifiableSet(branchRefs);
    this.remoteRefs = Collections.unmodifiableSet(remoteRefs);
    this.stash = stash;
    this.stashes = Collections.unmodifiableSet(stashes);
    this.entries = Collections.unmodifiableList(entries);
    this.entriesByRef = Collections.unmodifiableMap(entriesByRef);
    this.workingState = workingState;
    this.trackedRefs = trackedRefs;
    this.favorites = favorites;
  }
  
  @NotNull
  public RefName getHead() {
    return head;
  }

  @NotNull
  public Set getVisibleRefs() {
    return visibleRefs;
  }

  @NotNull
  public Set getLocalBranchEntries() {
    return localBranchEntries;
  }

  @NotNull
  public Set getRemoteEntries() {
    return remoteEntries;
  }

  @NotNull
  public Set getIgnoredBranches() {
    return ignoredBranches;
  }
  
  @NotNull
  public Set getRemoteRefs() {
    return remoteRefs;
  }
  
  @NotNull
  public Set getLocalRefs() {
    return localRefs;
  }

  @NotNull
  public Set getBranchRefs() {
    return branchRefs;
  }

  @Nullable
  public CheckoutEntry getCurrentBranch() {
    return currentBranch;
  }

  @Nullable
  public StashEntry getStash() {
    return stash;
  }

  /** The stashes, of the reflog of refs/stash. */
  @NotNull
  public Set getStashes() {
    return stashes;
  }

  @NotNull
  public List getEntries() {
    return entries;
  }
  
  @NotNull
  public RefEntry getEntry(@NotNull RefName refName) {
    return (RefEntry)entriesByRef.get(refName);
  }

  @NotNull
  Map getEntriesByRef() {
    return entriesByRef;
  }
  
  @Nullable
  WorkingState getWorkingState() {
    return workingState;
  }

  @NotNull
  Set getTrackedRefs() {
    return trackedRefs;
  }

  @NotNull
  Set getFavorites() {
    return favorites;
  }

  /**
   * True as soon as any ref got an entry, including a detached HEAD.
   */
  public boolean hasEntries() {
    return !entriesByRef.isEmpty();
  }
  
  /**
   * Reads the favorite branch names, stored colon-separated.
   */
  @NotNull
  private static Set readFavorites(@NotNull CommentCharValue section) {
    // A missing key gives an empty set. For "main::dev: " the split yields main, an empty string,
    // dev and a space; the blank filter leaves {main, dev}.
    final String favorites = section.getValue("norterex", "std", "favoriteBranches");
    if (favorites == null) {
      return Set.of();
    }
    else {
      return Arrays.stream(favorites.split(":"))
        .filter(branch -> !branch.isBlank())
        .collect(Collectors.toSet());
    }
  }

  /**
   * Compares branch names only. A linked local ref named feature against a ref named feature is
   * not diverged, but against feature2 it is.
   */
  private static boolean isDiverged(@NotNull RefName ref, @Nullable RefName localRef) {
    if (localRef == null) {
      return false;
    }
    return !localRef.getBranchName().equals(ref.getBranchName());
  }

  /**
   * Applies only to branches with no local link while a working state exists. The branch counts as
   * stashed when its shadow ref for that working state is among the repo's refs.
   */
  private static boolean isStashed(@NotNull RefName ref, @Nullable RefName localRef, @Nullable WorkingState detachedHead, @NotNull RepoRef repoRef) {
    if (localRef == null && detachedHead != null) {
      final RefName shadowRef = RefName.shadowOf(detachedHead, ref);
      return repoRef.getAllRefs().contains(shadowRef);
    }
    else {
      return false;
    }
  }
  
  @NotNull
  private static Set filterFavorites(@NotNull Set refs, @Nullable CommentCharValue section) {
    if (section == null) {
      return Set.of();
    }
    
    final Set favoriteNames = readFavorites(section);
    if (favoriteNames.isEmpty()) {
      return Set.of();
    }
    
    final Set favorites = new HashSet();
    for (final RefName ref : (Set<RefName>) refs) {
      if (favoriteNames.contains(ref.getName())) {
        favorites.add(ref);
      }
    }
    return favorites;
  }

}
