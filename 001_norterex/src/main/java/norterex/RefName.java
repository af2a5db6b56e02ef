package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The name of a Git ref: HEAD, a local or remote branch, a tag or any other ref under refs/. */
public final class RefName implements MergeSource {

    private static final String REFS = "refs/";
    private static final String HEADS = "refs/heads/";
    private static final String REMOTES = "refs/remotes/";
    private static final String TAGS = "refs/tags/";
    private static final String HEAD_NAME = "HEAD";

    /**
     * of("HEAD") returns this instance, but equality goes by name, so other HEAD instances are
     * equal too.
     */
    public static final RefName HEAD = new RefName(HEAD_NAME);

    @NotNull
    private final String name;

    private RefName(@NotNull String name) {
        this.name = name;
    }

    /** A full name ("HEAD", "refs/...") as it is; any other name is taken as a local branch. */
    @NotNull
    public static RefName of(@NotNull String name) {
        if (name.equals(HEAD_NAME)) {
            return HEAD;
        }
        // Names under "refs/" are kept as given after the check; "refs/" alone fails it. A plain
        // "main" becomes refs/heads/main.
        if (name.startsWith(REFS)) {
            return new RefName(checked(name));
        }
        return ofBranch(name);
    }

    @NotNull
    public static RefName ofBranch(@NotNull String branch) {
        return new RefName(HEADS + checked(branch));
    }

    @NotNull
    public static RefName ofTag(@NotNull String tag) {
        return new RefName(TAGS + checked(tag));
    }

    @NotNull
    public static RefName ofRemote(@NotNull String remote, @NotNull String branch) {
        // Both parts are checked separately: ("origin", "main") gives refs/remotes/origin/main; an
        // empty branch throws.
        return new RefName(REMOTES + checked(remote) + "/" + checked(branch));
    }

    /** The local branch of the same branch name as a remote branch; other refs stay as they are. */
    @NotNull
    public static RefName toLocal(@NotNull RefName ref) {
        // e.g. refs/remotes/origin/feature/x becomes refs/heads/feature/x.
        return ref.isRemote() ? ofBranch(ref.getBranchName()) : ref;
    }

    /** The ref that the remote's fetch specs map the remote's ref to here (its remote-tracking ref); the ref itself if none does. */
    @NotNull
    public static RefName forRemote(@NotNull RemoteEntry remote, @NotNull RefName ref) {
        // The first spec that maps the ref wins, so the order of the remote's specs matters.
        for (RefSpec spec : remote.getFetchSpecs()) {
            final RefName mapped = spec.map(ref);
            if (mapped != null) {
                return mapped;
            }
        }
        return ref;
    }

    /** The ref if it can be an upstream: a branch, or a tag if allowed; else null. */
    @Nullable
    public static RefName normalize(@NotNull RefName ref, boolean allowTags) {
        // && binds tighter than ||: a branch always passes, a tag only with allowTags.
        return ref.isBranch() || allowTags && ref.isTag() ? ref : null;
    }

    /** The local branch that stands for the branch in the working state: the branch it works on if of the same name. */
    @NotNull
    public static RefName shadowOf(@NotNull WorkingState state, @NotNull RefName ref) {
        final RefName head = state.getHeadName();
        // Prefers the local branch HEAD is on if its name matches; otherwise refs/heads/<name>,
        // whether it exists or not.
        return head != null && head.isLocal() && head.getBranchName().equals(ref.getBranchName()) ? head : ofBranch(ref.getBranchName());
    }

    /** Whether the ref is not shown in ref lists: a remote's HEAD ("refs/remotes/origin/HEAD"). */
    public boolean isHidden() {
        return isRemote() && getBranchName().equals(HEAD_NAME);
    }

    /** How an item is named to the user: a ref by its short name, a commit by its short id. */
    @NotNull
    public static String describe(@NotNull CompareItem item) {
        if (item instanceof RefName ref) {
            return ref.getShortName();
        }
        return item instanceof CommitRef commit ? ObjectIds.shortName(commit.getObjectId()) : item.getDisplayName();
    }

    /** The argument for "git checkout": a local branch by its short name (a full name would detach HEAD). */
    @NotNull
    public static String toRefSpec(@NotNull MergeSource source) {
        return source instanceof RefName ref && ref.isLocal() ? ref.getShortName() : source.getName();
    }

    @NotNull
    private static String checked(@NotNull String name) {
        // Only empty names and names ending in "/" are rejected (IllegalArgumentException);
        // nothing else is checked.
        if (name.isEmpty() || name.endsWith("/")) {
            throw new IllegalArgumentException("Invalid ref name '" + name + "'");
        }
        return name;
    }

    /** The full name, e.g. "refs/heads/main". */
    @NotNull
    @Override
    public String getName() {
        return name;
    }

    /** The name without its kind's prefix: "main", "origin/main", "v1.0". */
    @NotNull
    public String getShortName() {
        return name.substring(getPrefix().length());
    }

    /** The kind's prefix of the full name: "refs/heads/", "refs/remotes/", "refs/tags/", "refs/" or "" for HEAD. */
    @NotNull
    public String getPrefix() {
        // REFS is a prefix of the other three, so it must be tried last.
        for (String prefix : new String[]{HEADS, REMOTES, TAGS, REFS}) {
            if (name.startsWith(prefix)) {
                return prefix;
            }
        }
        return "";
    }

    /** The branch name without a remote: "main" for both "refs/heads/main" and "refs/remotes/origin/main". */
    @NotNull
    public String getBranchName() {
        final String remote = getRemoteName();
        // e.g. refs/remotes/origin/feature/x: skipping 13 + 6 + 1 = 20 characters leaves
        // "feature/x".
        return remote != null ? name.substring(REMOTES.length() + remote.length() + 1) : getShortName();
    }

    /** The remote of a remote branch, else null. */
    @Nullable
    public String getRemoteName() {
        if (!isRemote()) {
            return null;
        }
        // The remote runs up to the first slash after "refs/remotes/"; without one there is no
        // remote, and the branch name is the short name.
        final int slash = name.indexOf('/', REMOTES.length());
        return slash < 0 ? null : name.substring(REMOTES.length(), slash);
    }

    @Nullable
    public RemoteName getRemote() {
        final String remote = getRemoteName();
        return remote != null ? new RemoteName(remote) : null;
    }

    @NotNull
    public RemoteName requireRemote() {
        final RemoteName remote = getRemote();
        if (remote == null) {
            throw new IllegalStateException("'" + name + "' is not a remote branch");
        }
        return remote;
    }

    public boolean isHead() {
        return name.equals(HEAD_NAME);
    }

    public boolean isLocal() {
        return name.startsWith(HEADS);
    }

    public boolean isRemote() {
        return name.startsWith(REMOTES);
    }

    public boolean isBranch() {
        return isLocal() || isRemote();
    }

    public boolean isTag() {
        return name.startsWith(TAGS);
    }

    /** Whether the ref may not be changed or deleted here: HEAD and refs that are no branch or tag (e.g. notes). */
    public boolean isReadOnly() {
        return !isBranch() && !isTag();
    }

    /** Whether ref lists match it by its full name: a local branch. */
    public boolean hasFullName() {
        return isLocal();
    }

    /** Whether this is a branch of the usual main line, "master" or "main". */
    public boolean isMainline() {
        // Remote branches count too, e.g. origin/main.
        if (!isBranch()) {
            return false;
        }
        final String branch = getBranchName();
        return branch.equals("master") || branch.equals("main");
    }

    @Override
    public boolean equals(Object o) {
        // Equal by full name only: refs/heads/main and refs/remotes/origin/main differ.
        return o instanceof RefName other && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
