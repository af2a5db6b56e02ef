/*
 * Holds an immutable set of Git-Flow branch names, prefixes, remote and per-branch base branches,
 * and converts it to and from the 'gitflow' section of a Git config. Reading goes through
 * isConfigured, which decides whether the section counts as present, and then readConfig, which
 * fills unset keys with defaults. saveConfig and removeConfig write back through a ConfigFile and
 * finish with save. Instances classify refs by comparing short names against the develop and
 * master names and the prefixes, skipping the remote part of remote refs. A static process-wide
 * flag selects the system Git-Flow and makes isConfigured much stricter.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents and provides access to a Git-Flow configuration.
 */
public class GitFlowConfig {

    /**
     * Supplies some defaults in readConfig: develop falls back to 'develop', the feature prefix to
     * 'feature/' and the remote to 'origin'. Master, release, hotfix and support default to empty
     * there instead of the values given here.
     */
    public static final GitFlowConfig defaultConfig =
        new GitFlowConfig(
            "develop", "master", "feature/",
            "release/",
            "hotfix/",
            "support/",
            "",
            "origin",
            Collections.emptyMap());

    /**
     * Uses 'master' as the develop branch. Its empty master name and release, hotfix and support
     * prefixes make isIncomplete true, so isMasterBranch is false for every ref and those branch
     * kinds never match.
     */
    public static final GitFlowConfig singleBranchConfig =
        new GitFlowConfig(
            "master", "", "feature/",
            "",
            "",
            "",
            "",
            "origin",
            Collections.emptyMap());

    /**
     * Shared instance of the AVH-edition preference; this class only exposes it and reads no value
     * from it.
     */
    public static final BooleanProperty externalAvhOption = new ExternalAvhProperty();

    /**
     * Returned by getRemote when no remote name is stored, and compared against in saveConfig to
     * decide whether the remote key is written at all.
     */
    private static final RemoteName defaultRemote = new RemoteName("origin");
    /**
     * When this is set to {@code true}, then the system Git-Flow is used.
     */
    private static boolean useSystemGitFlow;

    /**
     * Static and unsynchronized, so one setting applies to every configuration in the process; it
     * changes what isConfigured accepts and which operation GitFlowActions creates.
     */
    public static void setUseSystemGitFlow(boolean flag) {
        useSystemGitFlow = flag;
    }

    public static boolean getUseSystemGitFlow() {
        return useSystemGitFlow;
    }

    /**
     * Builds a configuration without base-branch entries; a null remote makes getRemote fall back
     * to 'origin'.
     */
    public static GitFlowConfig create(
        @NotNull String developBranch,
        @NotNull String masterBranch,
        @NotNull String featurePrefix,
        @NotNull String releasePrefix,
        @NotNull String hotfixPrefix,
        @NotNull String supportPrefix,
        @NotNull String versionTagPrefix,
        @Nullable String remote) {

        return new GitFlowConfig(
            developBranch,
            masterBranch,
            featurePrefix,
            releasePrefix,
            hotfixPrefix,
            supportPrefix,
            versionTagPrefix,
            remote,
            Collections.emptyMap());
    }

    /**
     * Local refs always give false; for remote refs the ref's remote is compared with getRemote(),
     * which is never null.
     */
    public static boolean isOnConfiguredRemote(@NotNull RefName ref, @NotNull GitFlowConfig config) {
        return ref.isRemote()
            && Objects.equals(ref.getRemote(), config.getRemote());
    }

    /**
     * Reads from the editor's config file and returns null when isConfigured rejects it, so null
     * means Git-Flow is not set up rather than an error.
     */
    @Nullable
    public static GitFlowConfig readFromRepository(@NotNull CommitMessageEditor editor) {
        final ConfigFile configFile = editor.getConfigFile();
        if (!isConfigured(configFile))
            return null;

        return readConfig(configFile);
    }

    /**
     * Turns the null of readFromRepository into a GitException, for callers that must stop when
     * Git-Flow was set up earlier but is no longer configured.
     */
    @NotNull
    public static GitFlowConfig requireConfig(@NotNull CommitMessageEditor ed) throws GitException {
        GitFlowConfig config = readFromRepository(ed);
        if (config == null) {
            throw new GitException(
                "Git-Flow is not configured anymore.",
                "The Git-Flow configuration has been deactivated/removed from the config file.");
        }

        return config;
    }

    /**
     * Reads a '.gitflow' file in the editor's path, with the editor's encoding, instead of the
     * repository config; a missing or non-regular file gives null before anything is read.
     */
    @Nullable
    public static GitFlowConfig readFromGitflowFile(@NotNull CommitMessageEditor editor) throws ConfigException {
        Path gitFlowFile = editor.getPath().resolve(".gitflow");

        if (!Files.isRegularFile(gitFlowFile)) {
            return null;
        }

        final ConfigFile configFile = ConfigReader.read(gitFlowFile, editor.getEncoding());
        // The file is loaded before isConfigured looks at it, so the checks see its actual
        // contents.
        configFile.load();

        if (!isConfigured(configFile)) {
            return null;
        }

        return readConfig(configFile);
    }

    /**
     * Writes each branch and prefix key of config and then saves once; a null value would unset
     * its key instead. Base-branch entries are not written.
     */
    public static void saveConfig(@NotNull GitFlowConfig config, @NotNull CommitMessageEditor editor)
        throws ConfigException {

        final ConfigFile configFile = editor.getConfigFile();

        writeBranchName("develop", config.developBranch, configFile);
        writeBranchName("master", config.masterBranch, configFile);
        writePrefix("feature", config.featurePrefix, configFile);
        writePrefix("release", config.releasePrefix, configFile);
        writePrefix("hotfix", config.hotfixPrefix, configFile);
        writePrefix("support", config.supportPrefix , configFile);
        writePrefix("versiontag", config.versionTagPrefix ,configFile);

        final RemoteName remote = config.getRemote();
        // The remote key is stored only when it differs from 'origin'; for example remote
        // 'upstream' writes gitflow.origin=upstream, while 'origin' removes the key so that
        // reading falls back to the default.
        if (!Objects.equals(remote.getName(), defaultRemote.getName())) {
            writeConfigValue(null, "origin", remote.getName(), configFile);
        } else {
            configFile.unsetValue("gitflow", null, "origin");
        }

        configFile.save();
    }

    /**
     * Removes the branch and per-branch subsections, the prefix and path subsections and the
     * remote key, then saves.
     */
    public static void removeConfig(@NotNull CommitMessageEditor ed) throws ConfigException {
        ConfigFile configFile = ed.getConfigFile();
        configFile.removeEntry("gitflow", "branch");

        // Per-branch subsections are named 'branch.<name>', for example 'branch.feature/x', and
        // hold the base entries that readBaseBranches reads.
        for (String entry : configFile.getSubsections("gitflow")) {
            if (entry.startsWith("branch.")) {
                configFile.removeEntry("gitflow", entry);
            }
        }

        configFile.removeEntry("gitflow", "prefix");
        configFile.removeEntry("gitflow", "path");
        configFile.unsetValue("gitflow", null, "origin");

        // remove the 'gitflow' section itself unless it still has own entries
        if (!configFile.hasEntry("gitflow", null)) {
            configFile.removeEntry("gitflow", null);
        }
        configFile.save();
    }

    /**
     * Deletes the 'branch.<short name>' subsection of refName, which drops any stored base branch
     * for it, and saves immediately.
     */
    public static void removeConfiguredBranch(
        @NotNull RefName refName,
        @NotNull CommitMessageEditor ed)
        throws ConfigException {

        ConfigFile configFile = ed.getConfigFile();

        configFile.removeEntry("gitflow", "branch." + refName.getShortName());
        configFile.save();
    }

    /**
     * True when the branch entries of develop or master point at remote refs and, if both do, at
     * the same remote; see findGitFlowRemote.
     */
    public static boolean hasGitFlowRemote(@NotNull GitFlowConfig gitFlowConfig,
                                           @NotNull RemoteConfig remoteConfig) {

        return findGitFlowRemote(gitFlowConfig, remoteConfig) != null;
    }

    /**
     * Finds the remote which provides both the develop and the master branch of the Git-Flow configuration.
     */
    @Nullable
    public static RemoteEntry findMatchingRemote(@NotNull RemoteConfig remoteConfig,
                                                @NotNull GitFlowConfig flowConfig,
                                                @NotNull CommitPool filter) {
        // Try the 'origin' remote first
        final RemoteEntry origin = remoteConfig.findOrigin();
        // 'origin' wins when it has both branches, even if a remote listed before it also has
        // them.
        if (origin != null && flowConfig.hasGitFlowBranches(origin, filter))
            return origin;

        // Otherwise the first remote, in getRemotes order, that has both branches is returned;
        // null if none has them.
        for (RemoteEntry remote : remoteConfig.getRemotes()) {
            if (flowConfig.hasGitFlowBranches(remote, filter))
                return remote;
        }

        return null;
    }

    /**
     * Warns only when the current branch is the local master of a complete configuration; no
     * current branch, no configuration or another branch gives null.
     */
    @Nullable
    public static String getDirectMasterWarning(@NotNull CommentCharProvider ccp, String commandName) {
        RefName branch = ccp.getCurrentBranch();
        GitFlowConfig gfConfig = ccp.getGitFlowConfig();

        if (branch != null
            && gfConfig != null
            && gfConfig.isMasterBranch(branch, false)) {

            return "Note that " + commandName + " directly to the GitFlow-master branch is not recommended. Instead," +
                   " you should start a hotfix.";
        } else {
            return null;
        }
    }

    /**
     * An empty prefix never matches, so unset release, hotfix or support prefixes classify no
     * branch at all.
     */
    public static boolean startsWithPrefix(@NotNull RefName refName, @NotNull String prefix) {
        if (prefix.isEmpty()) {
            return false;
        }

        String nameStr = refName.getShortName();

        // For a remote ref the short name must begin with '<remote>/', which the Check calls
        // assert. Matching then starts after that part: 'origin/feature/x' with remote 'origin'
        // starts at index 7 and matches 'feature/'.
        int start = 0;
        final RemoteName remote = refName.getRemote();
        if (remote != null) {
            final String remoteStr = remote.getName();

            // The name must be longer than the remote plus the slash, so a bare 'origin/' fails
            // this check.
            Check.isTrue(nameStr.length() > remoteStr.length() + 1);
            Check.isTrue(nameStr.startsWith(remoteStr));
            Check.isTrue(nameStr.charAt(remoteStr.length()) == '/');

            start = remoteStr.length() + 1;
        }

        return nameStr.startsWith(prefix, start);
    }

    @Nullable
    public static String readDevelopBranchName(@NotNull CommentCharValue ccv) {
        return ccv.getValue("gitflow", "branch", "develop");
    }

    @Nullable
    public static RefName readDevelopBranch(@NotNull CommentCharValue ccv) {
        // Normalizes through LineSplitter.normalize and returns null when that yields null; unlike
        // readConfig, no 'develop' default is applied.
        String s = LineSplitter.normalize(readDevelopBranchName(ccv));
        return s != null ? RefName.of(s) : null;
    }

    /**
     * A null value removes the key rather than storing an empty name.
     */
    public static void writeDevelopBranch(@Nullable RefName value, @NotNull ConfigFile cf) {
        if (value != null) {
            cf.setValue("gitflow", "branch", "develop", value.getShortName());
        } else {
            cf.unsetValue("gitflow", "branch", "develop");
        }
    }

    @Nullable
    public static RefName readMasterBranch(@NotNull CommentCharValue ccv) {
        // Like readDevelopBranch but for master, also without any default.
        String s = LineSplitter.normalize(ccv.getValue("gitflow", "branch", "master"));
        return s != null ? RefName.of(s) : null;
    }

    @Nullable
    public static String readFeaturePrefix(@NotNull CommentCharValue ccv,
                                           boolean ignoreDefaultSeparator,
                                           boolean allowEmptyPrefix) {
        // An empty stored prefix is returned as is only when allowEmptyPrefix is set; otherwise it
        // goes through normalization like any other value.
        String s = ccv.getValue("gitflow", "prefix", "feature");

        if (allowEmptyPrefix && s != null && s.isEmpty()) {
            return "";
        }

        s = LineSplitter.normalize(s);

        if (s == null) {
            return null;
        }

        // With ignoreDefaultSeparator, a prefix of just '/' counts as unset and gives null.
        if (ignoreDefaultSeparator && "/".equals(s)) {
            return null;
        }

        return s;
    }

    /**
     * Null unsets the key; an empty string is stored as an empty value, which readFeaturePrefix
     * returns only when allowEmptyPrefix is set.
     */
    public static void writeFeaturePrefix(@Nullable String value, @NotNull ConfigFile cf) {
        if (value != null) {
            cf.setValue("gitflow", "prefix", "feature", value);
        } else {
            cf.unsetValue("gitflow", "prefix", "feature");
        }
    }

    /**
     * Get a map containing branch names and their base branches.
     */
    public static Map readBaseBranches(CommentCharValue ccv) {
        // Scans the 'branch.<name>' subsections and maps the name part to the 'base' value, both
        // as RefName; subsections without a base are skipped. For example 'branch.feature/x' with
        // base 'develop' becomes feature/x -> develop.
        Map resultMap = new HashMap();

        final String prefix = "branch.";
        for (String entry : ccv.getSubsections("gitflow")) {
            if (!entry.startsWith(prefix))
                continue;

            String baseValue = ccv.getValue("gitflow", entry, "base");
            if (baseValue == null)
                continue;

            // The key is the text after 'branch.', taken from offset 7; getBaseBranch later looks
            // it up by RefName, so lookups rely on RefName equality.
            resultMap.put(RefName.of(entry.substring(prefix.length())), RefName.of(baseValue));
        }

        return resultMap;
    }

    /**
     * The name of the develop branch.
     */
    private final String developBranch;
    /**
     * The name of the master branch.
     */
    private final String masterBranch;

    /**
     * Prefixes are matched against the start of a ref's short name; an empty prefix means that
     * branch kind is not configured.
     */
    private final String featurePrefix;
    private final String releasePrefix;
    private final String hotfixPrefix;
    private final String supportPrefix;
    private final String versionTagPrefix;
    /**
     * May be null; getRemote substitutes 'origin'.
     */
    private final String remoteName;

    /**
     * Maps branches to their configured base branches.
     */
    private final Map branchBaseMap;

    /**
     * Stores the map reference as given; create and both constants pass Collections.emptyMap(),
     * which is immutable.
     */
    private GitFlowConfig(String developBranch,
                          String masterBranch,
                          String featurePrefix,
                          String releasePrefix,
                          String hotfixPrefix,
                          String supportPrefix,
                          String versionTagPrefix,
                          @Nullable String remote,
                          @NotNull Map branchBaseMap) {

        this.developBranch = developBranch;
        this.masterBranch = masterBranch;
        this.featurePrefix = featurePrefix;
        this.releasePrefix = releasePrefix;
        this.hotfixPrefix = hotfixPrefix;
        this.supportPrefix = supportPrefix;
        this.versionTagPrefix = versionTagPrefix;

        this.remoteName = remote;
        this.branchBaseMap = branchBaseMap;
    }

    /**
     * Returns {@code true} for an incomplete Git-Flow configuration, i.e. the master branch or one of the
     * release, hotfix or support prefixes is empty.
     */
    public boolean isIncomplete() {
        // This gates isMasterBranch, so an incomplete configuration recognizes no master branch at
        // all.
        return masterBranch.isEmpty()
            || releasePrefix.isEmpty()
            || hotfixPrefix.isEmpty()
            || supportPrefix.isEmpty();
    }

    public RefName getDevelopBranch() {
        // Builds a new RefName on each call from the stored name.
        return RefName.of(this.developBranch);
    }

    public String getDevelopBranchName() {
        return this.developBranch;
    }

    public RefName getMasterBranch() {
        return RefName.of(this.masterBranch);
    }

    public String getMasterBranchName() {
        return this.masterBranch;
    }

    public String getFeaturePrefix() {
        return featurePrefix;
    }

    public String getReleasePrefix() {
        return releasePrefix;
    }

    public String getHotfixPrefix() {
        return hotfixPrefix;
    }

    public String getSupportPrefix() {
        return supportPrefix;
    }

    public String getVersionTagPrefix() {
        return versionTagPrefix;
    }

    /**
     * Compares the short name with the develop name exactly; with includeRemote false the ref must
     * also be local. Unlike isMasterBranch, this works on incomplete configurations too.
     */
    public boolean isDevelopBranch(RefName ref, boolean includeRemote) {
        return ref.getShortName().equals(developBranch)
            && (includeRemote || ref.isLocal());
    }

    public boolean isMasterBranch(RefName ref, boolean includeRemote) {
        return !isIncomplete()
            && ref.getShortName().equals(masterBranch)
            && (includeRemote || ref.isLocal());
    }

    /**
     * Prefix tests treat local and remote refs alike, through startsWithPrefix.
     */
    public boolean isFeatureBranch(RefName ref) {
        return startsWithPrefix(ref, this.featurePrefix);
    }

    public boolean isHotfixBranch(RefName ref) {
        return startsWithPrefix(ref, this.hotfixPrefix);
    }

    public boolean isReleaseBranch(RefName ref) {
        return startsWithPrefix(ref, this.releasePrefix);
    }

    public boolean isSupportBranch(RefName ref) {
        return startsWithPrefix(ref, this.supportPrefix);
    }

    @NotNull
    public RemoteName getRemote() {
        // Creates a new RemoteName on each call when a name is stored; otherwise returns the
        // shared 'origin' instance.
        return remoteName != null ? new RemoteName(remoteName) : defaultRemote;
    }

    /**
     * Finds the base branch for the <code>branchRef</code> by looking at (1) the property map, (2) the Git-Flow
     * conventions, (3) if the branch is a feature, release or hotfix branch.
     *
     * @return The base branch or {@code null} if no base branch exists for the <code>branchRef</code>.
     */
    @Nullable
    public RefName getBaseBranch(@NotNull RefName branchRef, boolean ignoreDivergedBase) {
        // An explicit entry from the base-branch map takes precedence over the conventions.
        RefName baseBranch = (RefName) branchBaseMap.get(branchRef);

        if (baseBranch == null) {
            // Conventions: feature and release branches come from develop, hotfix branches from
            // master; support and other branches get no base unless they are mapped.
            if (isFeatureBranch(branchRef) || isReleaseBranch(branchRef))
                baseBranch = getDevelopBranch();
            else if (isHotfixBranch(branchRef))
                baseBranch = getMasterBranch();
            else {
                // no well known base branch could be found
            }
        }

        // if requested, don't return the conventional base branch
        if (baseBranch != null
            && ignoreDivergedBase
            && ((isFeatureBranch(branchRef) && Objects.equals(getDevelopBranch(), baseBranch)
                || (isHotfixBranch(branchRef) && Objects.equals(getMasterBranch(), baseBranch))
                || (isReleaseBranch(branchRef) && Objects.equals(getDevelopBranch(), baseBranch))))) {

            // With ignoreDivergedBase, only a base that differs from the convention is returned.
            // For example feature/x mapped to release/1 returns release/1, while feature/x with
            // base develop, whether mapped or by convention, returns null.
            return null;
        }

        return baseBranch;
    }

    /**
     * Scans every remote branch from filter for '<remote>/<develop>' and '<remote>/<master>', both
     * built through RefName.ofRemote. Both must be present for true, and the loop does not stop
     * early once both are found.
     */
    private boolean hasGitFlowBranches(@NotNull RemoteEntry remote, @NotNull CommitPool filter) {
        boolean foundDevelop = false;
        boolean foundMaster = false;
        for (BranchRef remoteBranch : BranchRefs.remoteBranchesOf(filter)) {
            foundDevelop |= remoteBranch.getRef().equals(RefName.ofRemote(remote.getName(), this.developBranch));
            foundMaster |= remoteBranch.getRef().equals(RefName.ofRemote(remote.getName(), this.masterBranch));
        }

        return foundDevelop && foundMaster;
    }

    @Nullable
    private static RemoteSpec findGitFlowRemote(@NotNull GitFlowConfig gitFlowConfig,
                                                @NotNull RemoteConfig remoteConfig) {
        // Looks up the branch entries of develop and master in remoteConfig and derives the remote
        // that their refs point at.
        BranchEntry developEntry = remoteConfig.findBranchEntry(gitFlowConfig.getDevelopBranch());
        BranchEntry masterEntry = remoteConfig.findBranchEntry(gitFlowConfig.getMasterBranch());

        if (developEntry == null && masterEntry == null) {
            return null;
        }

        RefName developRef = developEntry != null ? developEntry.getRef() : null;
        RefName masterRef = masterEntry != null ? masterEntry.getRef() : null;

        if (developRef == null && masterRef == null) {
            return null;
        }

        RemoteName developRemote = developRef != null ? developRef.getRemote() : null;
        RemoteName masterRemote = masterRef != null ? masterRef.getRemote() : null;

        // If both refs name remotes, those remotes must agree. A ref without a remote is ignored,
        // so develop on 'origin' with a local master gives 'origin'.
        if (developRemote != null && masterRemote != null && !Objects.equals(developRemote, masterRemote)) {
            // the develop and master branches are provided by two different remotes
            return null;
        }

        // Null when neither ref has a remote, which makes hasGitFlowRemote false.
        RemoteName remote = developRemote != null ? developRemote : masterRemote;
        return remote;
    }

    /**
     * Missing keys fall back: develop to 'develop', the feature prefix to 'feature/' and the
     * remote to 'origin'. Master and the release, hotfix, support and version tag prefixes fall
     * back to empty, which can leave the result incomplete. Present but empty values stay empty,
     * because readConfigValue replaces only null.
     */
    static GitFlowConfig readConfig(CommentCharValue ccv) {
        String developBranch = readBranchName("develop", defaultConfig.developBranch, ccv);
        String masterBranch = readBranchName("master", "", ccv);
        String featurePrefix = readPrefix("feature", defaultConfig.featurePrefix, ccv);
        String releasePrefix = readPrefix("release", "", ccv);
        String hotfixPrefix = readPrefix("hotfix", "", ccv);
        String supportPrefix = readPrefix("support", "", ccv);
        String versionTagPrefix = readPrefix("versiontag", "", ccv);
        // Check.notNull satisfies the non-null default parameter, since remoteName itself is
        // declared nullable.
        String remote = readConfigValue(null, "origin", Check.notNull(defaultConfig.remoteName), ccv);

        return new GitFlowConfig(
            developBranch,
            masterBranch,
            featurePrefix,
            releasePrefix,
            hotfixPrefix,
            supportPrefix,
            versionTagPrefix,
            remote,
            readBaseBranches(ccv));
    }

    /**
     * With the system Git-Flow, master, develop and all four branch prefixes must be non-empty,
     * and the version tag key must exist, though it may be empty.
     */
    static boolean isConfigured(CommentCharValue ccv) {
        if (useSystemGitFlow) {
            return !LineSplitter.isEmpty(ccv.getValue("gitflow", "branch", "master"))
                && !LineSplitter.isEmpty(ccv.getValue("gitflow", "branch", "develop"))
                && !LineSplitter.isEmpty(ccv.getValue("gitflow", "prefix", "feature"))
                && !LineSplitter.isEmpty(ccv.getValue("gitflow", "prefix", "release"))
                && !LineSplitter.isEmpty(ccv.getValue("gitflow", "prefix", "hotfix"))
                && !LineSplitter.isEmpty(ccv.getValue("gitflow", "prefix", "support"))
                && ccv.hasValue("gitflow", "prefix", "versiontag");
        }
        // Otherwise any 'gitflow' section with a direct entry or at least one subsection counts,
        // so gitflow.branch.develop alone is enough; readConfig defaults the rest.
        if (!ccv.hasSection("gitflow")) {
            return false;
        }

        return ccv.hasEntry("gitflow", null) || ccv.getSubsections("gitflow").size() > 0;
    }

    /**
     * Addresses keys under the 'branch' subsection, for example gitflow.branch.master.
     */
    private static String readBranchName(@NotNull String name, @NotNull String defValue, @NotNull CommentCharValue ccv) {
        return readConfigValue("branch", name, defValue, ccv);
    }

    private static void writeBranchName(@NotNull String name, @Nullable String value, @NotNull ConfigFile cf) {
        writeConfigValue("branch", name, value, cf);
    }

    /**
     * Addresses keys under the 'prefix' subsection, for example gitflow.prefix.feature.
     */
    private static String readPrefix(@NotNull String name, @NotNull String defValue, @NotNull CommentCharValue ccv) {
        return readConfigValue("prefix", name, defValue, ccv);
    }

    private static void writePrefix(@NotNull String name, @Nullable String value, @NotNull ConfigFile cf) {
        writeConfigValue("prefix", name, value, cf);
    }

    /**
     * Only an absent key, read as null, takes the default; an empty string is returned as stored.
     * A null sectionName reads a key directly in the 'gitflow' section.
     */
    private static String readConfigValue(@Nullable  String sectionName, @NotNull String name, @NotNull String defValue, @NotNull CommentCharValue ccv) {
        String value = ccv.getValue("gitflow", sectionName, name);
        if (value != null) {
            return value;
        }
        return defValue;
    }

    /**
     * Null unsets the key instead of writing an empty value, so an unset field reads back as the
     * readConfig default.
     */
    private static void writeConfigValue(@Nullable String sectionName, @NotNull String name, @Nullable String value, @NotNull ConfigFile cf) {
        if (value == null) {
            cf.unsetValue("gitflow", sectionName, name);
        } else {
            cf.setValue("gitflow", sectionName, name, value);
        }
    }
}
