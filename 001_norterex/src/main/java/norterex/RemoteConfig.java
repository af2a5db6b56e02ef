/*
 * Reads the remote and branch sections of a Git config into a snapshot of remote entries and
 * per-branch tracking entries, then answers queries on it: which remote a branch tracks, where its
 * merge upstream lives, and which refs a push goes to. All config reads and ref lookups happen
 * inside parse, which links branch entries to the very RemoteEntry objects it built for the
 * remotes, so later identity comparisons work. Static helpers outside the snapshot change the
 * config: setting or removing a branch's upstream and creating a persistent per-remote id. Ref
 * names are translated in both directions through each remote's fetch and push refspecs, the first
 * match winning.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.StringProperty;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteConfig {
    private static final Logger log = LoggerFactory.getLogger("norterex.repository.remoteinfo");

    /**
     * Read again at every matching push spec in resolvePushTargets rather than cached, so a
     * changed value applies to the next resolution.
     */
    private static final BooleanProperty onlyFirstMatch = new PushFirstMatchOption();
    /**
     * Consulted only in parse, for remotes that have no url, through isIgnoredUrlLess.
     */
    private static final StringProperty ignoredKeysOption = new IgnoredRemoteKeysOption();

    /**
     * Holds only a local branch ref; parse drops any other head value, so null covers both no head
     * and a non-local one.
     */
    @Nullable
    private final RefName currentBranch;
    /**
     * Branch entries point at the same RemoteEntry instances held in this list, which branchesOf
     * relies on.
     */
    private final List remotes;
    private final List branchEntries;
    /**
     * True when push.default is current or matching; lets resolvePushTargets fall back to the
     * branch's own name when no push spec matches.
     */
    private final boolean pushToSameBranch;
    /**
     * From remote.pushDefault; used only when the branch has no pushRemote of its own.
     */
    @Nullable
    private final RemoteEntry defaultPushRemote;

    @NotNull
    public static RemoteConfig empty() {
        // Has no remotes, branches or current branch, so the find and resolve methods return null
        // and the lists are empty.
        return new RemoteConfig(null, Collections.emptyList(), Collections.emptyList(), false, null);
    }

    @NotNull
    public static RemoteConfig ofRepository(RepoHandle call) {
        return fromConfig(call.getConfigReader());
    }

    @NotNull
    public static RemoteConfig load(Path path, ConfigStore configStore) {
        RemoteConfig remoteConfig;
        // The reader is closed once parsing ends; the result keeps no reference to it, because
        // parse does all ref lookups up front.
        try (ConfigReader configReader = ConfigReader.open(path, configStore)) {
            remoteConfig = fromConfig(configReader);
        }
        return remoteConfig;
    }

    @NotNull
    public static RemoteConfig fromConfig(final ConfigReader configReader) {
        final CommentCharValue configFile = configReader.getConfigFile();
        // The same reader supplies both the config values and, through this adapter, the refs used
        // to check upstreams and the current branch.
        final RefSource source = new RepositoryRefSource(configReader);
        return parse(configFile, source);
    }

    /**
     * Works in two passes: remote subsections first become RemoteEntry objects indexed by name,
     * then each branch subsection is resolved against that index, so a branch naming an unknown
     * remote is dropped with a warning instead of being kept without a remote.
     */
    @NotNull
    public static RemoteConfig parse(@NotNull final CommentCharValue commentCharValue, @NotNull final RefSource refSource) {
        final Set subsections = commentCharValue.getSubsections("remote");
        final List<RemoteEntry> list = new ArrayList<RemoteEntry>();
        Map<String, RemoteEntry> uuidRemoteId = new HashMap<>();
        for (final String entry : (Set<String>) subsections) {
            // A url that normalizes to null counts as missing; such a remote is still kept unless
            // all of its keys are in the ignore option.
            final String url = LineSplitter.normalize(commentCharValue.getValue("remote", entry, "url"));
            if (url == null && isIgnoredUrlLess(entry, commentCharValue)) {
                continue;
            }
            final ApiUrl fetchUrl = (url != null) ? ApiUrl.parse(url) : null;
            final String pushUrl = commentCharValue.getValue("remote", entry, "pushurl");
            final ApiUrl parsedPushUrl = (pushUrl != null) ? ApiUrl.parse(pushUrl) : null;
            final String[] fetchSpecs = commentCharValue.getValues("remote", entry, "fetch", ConfigSource2.legacy);
            final String[] pushSpecs = commentCharValue.getValues("remote", entry, "push", ConfigSource2.legacy);
            // An absent mirror key means false.
            final boolean mirror = LayeredConfig.readOrDefault("remote", entry, "mirror", false, commentCharValue);
            // Kept as read; ensureRemoteId reads and writes this same key.
            final String norterexId = commentCharValue.getValue("remote", entry, "norterexID");
            final RemoteEntry remoteEntry = new RemoteEntry(entry, fetchUrl, parsedPushUrl, parseRefSpecs(fetchSpecs), parseRefSpecs(pushSpecs), mirror, norterexId);
            // Keyed by remote name; subsection names come from a Set, so no key is overwritten.
            uuidRemoteId.put(entry, remoteEntry);
            list.add(remoteEntry);
        }
        final Set branchSubsections = commentCharValue.getSubsections("branch");
        final List branchEntries = new ArrayList();
        for (final String branchName : (Set<String>) branchSubsections) {
            final RefName branch = RefName.ofBranch(branchName);
            String remoteName = commentCharValue.getValue("branch", branchName, "remote");
            // A branch section without a remote key is treated as tracking origin; if no origin
            // remote exists, the branch is dropped below.
            if (remoteName == null) {
                remoteName = "origin";
            }
            // A remote of "." marks a branch that tracks another local branch; it gets a null
            // remote and is never dropped for a missing remote.
            final boolean local = ".".equals(remoteName);
            RemoteEntry remote;
            if (local) {
                remote = null;
            }
            else {
                remote = findRemoteEntry(remoteName, uuidRemoteId);
                if (remote == null) {
                    continue;
                }
            }
            final String merge = commentCharValue.getValue("branch", branchName, "merge");
            final String pushRemoteValue = commentCharValue.getValue("branch", branchName, "pushRemote");
            Boolean rebase = CommentCharValue.parseRebase(commentCharValue.getValue("branch", branchName, "rebase"));
            // An unknown pushRemote only logs a warning and leaves the push remote null; the
            // branch itself is kept.
            final RemoteEntry pushRemote = findRemoteEntry(pushRemoteValue, uuidRemoteId);
            final RefName mergeRef = (merge != null) ? RefName.of(merge) : null;
            final RefName mergeSource = (merge != null) ? RefName.of(merge) : null;
            RefName upstream;
            // No merge key gives a null upstream; a local branch uses its normalized merge ref
            // directly; otherwise the merge ref is mapped through the remote's fetch specs and
            // stays null when no spec matches.
            if (merge == null) {
                upstream = mergeSource;
            }
            else if (remoteName.equals(".")) {
                upstream = RefName.normalize(mergeSource, false);
            }
            else {
                upstream = toRemoteRef(mergeSource, remote);
            }
            // only keep the upstream if it is a remote ref that actually exists
            RefName existingUpstream = (upstream == null || !upstream.isRemote() || refSource.findRef(upstream) == null) ? null : upstream;
            branchEntries.add(new BranchEntry(branchName, branch, remote, local, existingUpstream, upstream, mergeRef, rebase, pushRemote));
        }
        final String pushDefaultMode = commentCharValue.getValue("push", null, "default");
        // Any other value of push.default, including none, leaves this false.
        final boolean pushToSameBranch = "current".equals(pushDefaultMode) || "matching".equals(pushDefaultMode);
        // remote.pushDefault is read with a null subsection, that is from the plain remote
        // section.
        final RemoteEntry pushDefaultRemote = findRemoteEntry(commentCharValue.getValue("remote", null, "pushDefault"), uuidRemoteId);
        RefName currentBranch = refSource.currentBranch();
        // A head that is not a local branch ref is treated as no current branch.
        if (currentBranch != null && !currentBranch.isLocal()) {
            currentBranch = null;
        }
        return new RemoteConfig(currentBranch, list, branchEntries, pushToSameBranch, pushDefaultRemote);
    }

    /**
     * Re-reads and re-parses the whole config on each call, so it always sees current settings;
     * unlike the instance method of the same name, it applies no fallback to other remotes.
     */
    @Nullable
    public static RefName resolveMergeTarget(@NotNull final RefName refName, @NotNull final TrailerContext trailer) {
        final BranchEntry branchEntry = fromConfig(trailer.getRepoHandle().getConfigReader()).findBranchEntry(refName);
        return (branchEntry != null) ? branchEntry.getUpstream() : null;
    }

    public static void setUpstream(@NotNull final RefName localRef, @Nullable final RefName remoteRef, @NotNull final ProcessOutputListener processOutputListener, @NotNull final TrailerContext trailer) throws ConfigException, GitCommandException, GitProcessException, GitNotFoundException {
        // A null target means removing the branch's tracking configuration.
        if (remoteRef == null) {
            trailer.getUpstreamRemover().delete(localRef);
        }
        else {
            final ArrayList list = new ArrayList();
            // The same list is passed for both output arguments, so everything collected lands in
            // one list, which the membership check then searches.
            BranchRefs.collectRefs(null, list, list, trailer.getRepoHandle().getConfigReader());
            if (!RefCollections.of(list).contains(remoteRef)) {
                // A missing target is reported to the listener and the method returns normally,
                // without throwing and without touching the config.
                processOutputListener.onError("Could not configure tracking, as '" + remoteRef.getName() + "' does not exist.");
                return;
            }
            trailer.getUpstreamSetter().setUpstream(localRef, remoteRef, processOutputListener);
        }
    }

    /**
     * Read-only: returns null when the remote has no norterexID key, whereas ensureRemoteId
     * creates one.
     */
    @Nullable
    public static RemoteId findRemoteId(@NotNull final RemoteSpec remoteSpec, @NotNull final ConfigReader configReader) {
        return readRemoteId(remoteSpec, configReader.getConfigFile());
    }

    /**
     * Returns the stored id when there is one; otherwise it generates an id that differs from
     * every other remote's id, stores it under the remote's norterexID key and saves the config
     * file, so a write happens only on first use.
     */
    @NotNull
    public static RemoteId ensureRemoteId(@NotNull final RemoteSpec remoteSpec, @NotNull final ConfigReader configReader, @NotNull final Random random) throws ConfigException {
        final ConfigFile configFile = configReader.getConfigFile();
        final RemoteId remoteId = readRemoteId(remoteSpec, configFile);
        if (remoteId != null) {
            return remoteId;
        }
        else {
            // Ids already used by other remotes; new candidates are retried until one avoids this
            // set.
            final Set<RemoteId> set = new HashSet<RemoteId>();
            final Iterator iterator = configFile.getSubsections("remote").iterator();
            while (iterator.hasNext()) {
                final RemoteId existingId = readRemoteId(new RemoteName((String)iterator.next()), configFile);
                if (existingId != null) {
                    set.add(existingId);
                }
            }
            RemoteId newId;
            while (true) {
                // random bytes with version-4/variant bits set, hashed into an 8-character id
                final byte[] array = new byte[16];
                random.nextBytes(array);
                array[6] &= 0xF;
                array[6] |= 0x40;
                array[8] &= 0x3F;
                array[8] |= 0x80;
                // The random bytes pass through UUID.nameUUIDFromBytes, the UUID's string form is
                // hashed with the config reader's digest, and only the first 8 characters of the
                // resulting object name are kept, so candidates can collide and the retry loop is
                // needed.
                newId = new RemoteId(computeIdHash(UUID.nameUUIDFromBytes(array).toString().getBytes(StandardCharsets.UTF_8)).getName().substring(0, 8));
                if (!set.contains(newId)) {
                    break;
                }
            }
            // Written only once a unique id has been found, and saved at once.
            writeRemoteId(remoteSpec, newId, configFile);
            configFile.save();
            return newId;
        }
    }

    /**
     * Compares each remote's getUrl value with the given url using Objects.equals and returns the
     * first match in config order; a remote with a null url never matches a non-null url.
     */
    @Nullable
    public static RemoteEntry findEntry(@NotNull final ApiUrl url, @NotNull final RemoteConfig remoteConfig) {
        for (final RemoteEntry remoteEntry : (List<RemoteEntry>) remoteConfig.getRemotes()) {
            if (Objects.equals(remoteEntry.getUrl(), url)) {
                return remoteEntry;
            }
        }
        return null;
    }

    private RemoteConfig(@Nullable final RefName currentBranch, @NotNull final List list, @NotNull final List list2, final boolean pushToSameBranch, @Nullable final RemoteEntry defaultPushRemote) {
        this.currentBranch = currentBranch;
        this.pushToSameBranch = pushToSameBranch;
        this.defaultPushRemote = defaultPushRemote;
        // The lists are copied, so later changes to the caller's lists do not reach this config.
        this.remotes = new ArrayList(list);
        this.branchEntries = new ArrayList(list2);
    }

    @Nullable
    public RefName getCurrentBranch() {
        return this.currentBranch;
    }

    public List<RemoteEntry> getRemotes() {
        // Read-only view of the internal list; the RemoteEntry objects themselves are shared, not
        // copied.
        return Collections.unmodifiableList(this.remotes);
    }

    @Nullable
    public RemoteEntry findOrigin() {
        for (final RemoteEntry remoteEntry : (List<RemoteEntry>) this.remotes) {
            if ("origin".equals(remoteEntry.getName())) {
                return remoteEntry;
            }
        }
        return null;
    }

    @Nullable
    public RemoteEntry findRemoteOf(final RemoteSpec remoteSpec) {
        for (final RemoteEntry remoteEntry : (List<RemoteEntry>) this.remotes) {
            if (remoteSpec.getName().equals(remoteEntry.getName())) {
                return remoteEntry;
            }
        }
        return null;
    }

    @Nullable
    public RemoteEntry findRemoteByName(@NotNull final String s) {
        for (final RemoteEntry remoteEntry : (List<RemoteEntry>) this.remotes) {
            if (Objects.equals(s, remoteEntry.getName())) {
                return remoteEntry;
            }
        }
        return null;
    }

    @Nullable
    public BranchEntry findBranchEntry(final RefName refName) {
        // Returns the first entry in config order whose ref equals the given ref.
        for (final BranchEntry branchEntry : (List<BranchEntry>) this.branchEntries) {
            if (branchEntry.getRef().equals(refName)) {
                return branchEntry;
            }
        }
        return null;
    }

    public List branchesOf(@NotNull final RemoteEntry remoteEntry) {
        final ArrayList<BranchEntry> list = new ArrayList<BranchEntry>();
        for (final BranchEntry branchEntry : (List<BranchEntry>) this.branchEntries) {
            // Identity comparison: it works because parse gives branch entries the same
            // RemoteEntry instances kept in the remote list; entries for local branches have a
            // null remote and never match.
            if (branchEntry.getRemote() == remoteEntry) {
                list.add(branchEntry);
            }
        }
        return list;
    }

    @Nullable
    public TrackingInfo getTracking(@NotNull final RefName branch) {
        // Null when the branch has no entry or its entry has no upstream.
        final RefName upstream = mapToTarget(branch);
        return upstream != null ? new TrackingInfo(branch, upstream) : null;
    }

    @Nullable
    public RefName mapToTarget(@NotNull final RefName refName) {
        final BranchEntry branchEntry = this.findBranchEntry(refName);
        return (branchEntry != null) ? branchEntry.getUpstream() : null;
    }

    /**
     * Uses the current branch's configured remote; with fallbackToOrigin set, a missing current
     * branch, branch entry or remote falls back to origin, which may itself be absent.
     */
    @Nullable
    public RemoteEntry findTrackingRemote(final boolean fallbackToOrigin) {
        BranchEntry entry = null;
        if (this.currentBranch != null) {
            entry = this.findBranchEntry(this.currentBranch);
        }
        RemoteEntry remote = (entry != null) ? entry.getRemote() : null;
        if (remote == null && fallbackToOrigin) {
            remote = this.findOrigin();
        }
        return remote;
    }

    /**
     * Chooses the remote in this order: the branch entry's remote, then the remote named by
     * remoteSpec, then origin, giving null if none exists. For example, a branch tracking "." has
     * a null remote, so with a remoteSpec naming an unknown remote it ends up with origin.
     */
    @Nullable
    public RefName resolveMergeTarget(@NotNull final RefName refName, @Nullable final RemoteSpec remoteSpec, final boolean raw) {
        final BranchEntry branchEntry = this.findBranchEntry(refName);
        RemoteEntry remote = (branchEntry != null) ? branchEntry.getRemote() : null;
        if (remote == null) {
            if (remoteSpec != null) {
                remote = this.findRemoteOf(remoteSpec);
            }
            if (remote == null) {
                remote = this.findOrigin();
            }
            if (remote == null) {
                return null;
            }
        }
        // The entry's tracking ref takes precedence; only when there is none is the branch ref
        // mapped through the chosen remote's fetch specs.
        RefName tracking = (branchEntry != null) ? branchEntry.getTracking() : null;
        if (tracking == null) {
            tracking = toRemoteRef(refName, remote);
        }
        // With raw false, a non-remote result is turned into a remote-tracking name for the chosen
        // remote; remote refs pass through unchanged.
        if (tracking != null && !raw) {
            tracking = toTrackingRef(remote, tracking);
        }
        return tracking;
    }

    /**
     * Returns null for ignored branches and when no remote can be found; otherwise it returns a
     * CacheRequest with the target refs and their remote. Its list can be empty when nothing
     * matched and the branch has no tracking ref.
     */
    @Nullable
    public CacheRequest resolvePushTargets(@NotNull final RefName refName, @Nullable final RemoteSpec remoteSpec, final boolean includeHead, final boolean rawTargets) {
        final BranchEntry branchEntry = this.findBranchEntry(refName);
        if (branchEntry != null && branchEntry.isIgnored()) {
            return null;
        }
        RemoteEntry pushRemote = (branchEntry != null) ? branchEntry.getPushRemote() : null;
        log.debug("Raw push remote: " + (pushRemote != null ? pushRemote.getName() : "<null>"));
        final RemoteEntry trackedRemote = (branchEntry != null) ? branchEntry.getRemote() : null;
        // Push remote precedence: the branch's pushRemote, then remote.pushDefault, then the
        // branch's tracked remote, then the remoteSpec remote, then origin.
        if (pushRemote == null) {
            pushRemote = this.defaultPushRemote;
            log.debug("Push remote (after applying default): " + (pushRemote != null ? pushRemote.getName() : "<null>"));
        }
        RemoteEntry targetRemote = null;
        if (pushRemote != null) {
            targetRemote = pushRemote;
        }
        else if (trackedRemote != null) {
            targetRemote = trackedRemote;
        }
        else {
            if (remoteSpec != null) {
                targetRemote = this.findRemoteOf(remoteSpec);
            }
            if (targetRemote == null) {
                targetRemote = this.findOrigin();
            }
            if (targetRemote == null) {
                log.debug("No remote entry");
                return null;
            }
        }
        log.debug("Remote entry: " + targetRemote.getName());
        final ArrayList<RefName> list = new ArrayList<RefName>();
        // Each push spec is tried against the branch and, with includeHead, against HEAD. Example:
        // two specs that both match the branch give two targets; with the first-match option on,
        // the loop stops after the first one, and a HEAD match of that same spec is not added
        // because the break comes first.
        final Iterator<RefSpec> iterator = ((List<RefSpec>) targetRemote.getPushSpecs()).iterator();
        while (iterator.hasNext()) {
            final RefSpec refSpec = iterator.next();
            final RefName target = refSpec.map(refName);
            if (target != null) {
                list.add(target);
                if (onlyFirstMatch.getValue()) {
                    break;
                }
            }
            if (!includeHead) {
                continue;
            }
            final RefName headTarget = refSpec.map(RefName.HEAD);
            if (headTarget == null) {
                continue;
            }
            list.add(headTarget);
            if (onlyFirstMatch.getValue()) {
                break;
            }
        }
        log.debug("Raw targets: " + list);
        // No spec matched: with push.default current or matching, the branch pushes to its own
        // name on the target remote; otherwise it falls back to the entry's tracking ref, and a
        // branch with no entry yields null.
        if (list.isEmpty()) {
            if (this.pushToSameBranch) {
                final RefName safeRef = rawTargets ? refName : toTrackingRef(targetRemote, refName);
                log.debug("Targets (pushToSameBranchOnRemote): " + safeRef);
                return new CacheRequest(Collections.singletonList(safeRef), targetRemote);
            }
            if (branchEntry == null) {
                log.debug("Targets (branchEntry == null): <null>");
                return null;
            }
            final RefName tracking = branchEntry.getTracking();
            if (tracking != null) {
                list.add(tracking);
            }
        }
        List<RefName> list2;
        // Unless raw targets are requested, each target becomes a remote-tracking name for the
        // target remote; refs that are already remote stay as they are.
        if (!rawTargets) {
            list2 = new ArrayList<>();
            for (final RefName target : list) {
                list2.add(toTrackingRef(targetRemote, target));
            }
        }
        else {
            list2 = list;
        }
        log.debug("Targets: " + list2);
        return new CacheRequest(list2, targetRemote);
    }

    @Nullable
    public RemoteEntry getDefaultPushRemote() {
        return this.defaultPushRemote;
    }

    /**
     * Reverses fetch mapping: finds the remote named in the ref and unmaps the ref through that
     * remote's fetch specs, the first match winning. Throws GitException when the remote is
     * unknown or no spec unmaps the ref.
     */
    @NotNull
    public RefName mapToServerRef(@NotNull final RefName refName) throws GitException {
        final RemoteEntry remoteByName = this.findRemoteByName(refName.getRemoteName());
        if (remoteByName == null) {
            throw new GitException("Could not determine remote-entry for '" + refName.getName() + "'.");
        }
        final RefName serverRef = toServerRef(refName, remoteByName);
        if (serverRef == null) {
            throw new GitException("Could not map '" + refName.getName() + "' to server-ref.");
        }
        return serverRef;
    }

    /**
     * Refs that are already remote come back unchanged; others are named under the given remote
     * through RefName.forRemote.
     */
    @NotNull
    private static RefName toTrackingRef(@NotNull final RemoteEntry remoteEntry, @NotNull final RefName refName) {
        if (refName.isRemote()) {
            return refName;
        }
        final RefName forRemote = RefName.forRemote(remoteEntry, refName);
        return forRemote;
    }

    /**
     * Fetch specs are tried in config order and the first non-null mapping wins, so spec order
     * decides the result when several specs match.
     */
    @Nullable
    private static RefName toRemoteRef(@NotNull final RefName refName, @NotNull final RemoteEntry remoteEntry) {
        final Iterator<RefSpec> iterator = ((List<RefSpec>) remoteEntry.getFetchSpecs()).iterator();
        while (iterator.hasNext()) {
            final RefName mapped = iterator.next().map(refName);
            if (mapped != null) {
                return mapped;
            }
        }
        return null;
    }

    /**
     * Inverse of toRemoteRef over the same fetch specs, using unmap, with the first success
     * winning.
     */
    @Nullable
    private static RefName toServerRef(@NotNull final RefName refName, @NotNull final RemoteEntry remoteEntry) {
        final Iterator<RefSpec> iterator = ((List<RefSpec>) remoteEntry.getFetchSpecs()).iterator();
        while (iterator.hasNext()) {
            final RefName unmapped = iterator.next().unmap(refName);
            if (unmapped != null) {
                return unmapped;
            }
        }
        return null;
    }

    @Nullable
    private static RemoteId readRemoteId(@NotNull final RemoteSpec remoteSpec, @NotNull final CommentCharValue commentCharValue) {
        final String value = commentCharValue.getValue("remote", remoteSpec.getName(), "norterexID");
        return (value != null) ? new RemoteId(value) : null;
    }

    /**
     * Does not save the file; ensureRemoteId calls save right after this.
     */
    private static void writeRemoteId(@NotNull final RemoteSpec remoteSpec, @NotNull final RemoteId remoteId, @NotNull final ConfigFile configFile) {
        configFile.setValue("remote", remoteSpec.getName(), "norterexID", remoteId.toString());
    }

    private static List parseRefSpecs(final String[] array) {
        final ArrayList<RefSpec> list = new ArrayList<RefSpec>();
        for (final String s : array) {
            // Specs starting with ^ are dropped here, so they never take part in any mapping.
            if (!s.startsWith("^")) {
                list.add(RefSpec.of(s));
            }
        }
        return list;
    }

    @Nullable
    private static RemoteEntry findRemoteEntry(@Nullable final String s, @NotNull final Map map) {
        // A key that is not set gives null without logging; only a name that is set but unknown
        // logs a warning.
        if (s == null) {
            return null;
        }
        final RemoteEntry remoteEntry = (RemoteEntry) map.get(s);
        if (remoteEntry == null) {
            RemoteConfig.log.warn("Could not find remote entry for '" + s + "'");
        }
        return remoteEntry;
    }

    @NotNull
    private static ObjectId computeIdHash(final byte[] array) {
        // The hash algorithm is whatever ConfigReader.createDigest provides; the raw digest
        // becomes an ObjectId whose name ensureRemoteId truncates.
        final MessageDigest digest = ConfigReader.createDigest();
        digest.update(array);
        final ObjectId objectId = ObjectId.fromRaw(digest.digest());
        return objectId;
    }

    // true if every key configured for this url-less remote is listed in the ignore option
    private static boolean isIgnoredUrlLess(@NotNull final String remote, @NotNull final CommentCharValue commentCharValue) {
        // If the option normalizes to null, no url-less remote is skipped.
        final String names = LineSplitter.normalize(RemoteConfig.ignoredKeysOption.getValue());
        if (names == null) {
            return false;
        }
        final ArrayList list = new ArrayList();
        // Collects every key set in this remote's section; repeated keys do no harm because only
        // membership is checked.
        commentCharValue.forEachEntry((section, subsection, key, value, file) -> {
            if ("remote".equals(section) && remote.equals(subsection)) {
                list.add(key);
            }
        });
        // Names are split on commas and trimmed, then compared exactly. Example: with the option
        // "tagopt, prune", a remote with only tagopt set gives true, so parse skips it; adding a
        // mirror key gives false. A remote with no keys gives an empty list, which counts as
        // ignored.
        return Arrays.stream(names.split(",")).map(String::trim).collect(Collectors.toSet()).containsAll(list);
    }
}
