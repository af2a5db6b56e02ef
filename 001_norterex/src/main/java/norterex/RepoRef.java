package norterex;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's refs with their commits and its branches' upstreams ([branch "x"] remote and merge), read at one moment. */
public final class RepoRef {

    @NotNull
    private final Filter filter;
    /** Local branch to its upstream ref. */
    @NotNull
    private final Map<RefName, RefName> upstreams;

    private RepoRef(@NotNull Filter filter, @NotNull Map<RefName, RefName> upstreams) {
        this.filter = filter;
        // Map.copyOf gives an immutable map and rejects nulls. Its iteration order is unspecified,
        // so the config order of the LinkedHashMap below is not kept.
        this.upstreams = Map.copyOf(upstreams);
    }

    @NotNull
    public static RepoRef fromConfig(@NotNull ConfigReader reader, boolean peelTags) {
        final Filter filter = Filter.of(reader, peelTags);
        final ConfigFile config = reader.getConfigFile();
        final Map<RefName, RefName> upstreams = new LinkedHashMap<>();
        for (RefName ref : filter.getRefs()) {
            // Only local branches get an upstream.
            if (!ref.isLocal()) {
                continue;
            }
            final String remote = config.getValue("branch", ref.getBranchName(), "remote");
            final String merge = config.getValue("branch", ref.getBranchName(), "merge");
            // A branch needs both settings and a non-blank merge to count as tracking anything.
            if (remote == null || merge == null || merge.isBlank()) {
                continue;
            }
            // Only the branch part of the merge ref is kept, then joined to the remote below.
            final String branch = RefName.of(merge.trim()).getBranchName();
            // The remote "." is git's name for the repository itself, so the upstream is a local
            // branch. Any other remote gives a remote branch, e.g. "origin" with merge
            // "refs/heads/main" gives the remote branch main of origin.
            upstreams.put(ref, remote.equals(".") ? RefName.ofBranch(branch) : RefName.ofRemote(remote, branch));
        }
        return new RepoRef(filter, upstreams);
    }

    @NotNull
    public Filter getFilter() {
        return filter;
    }

    /** The commits the refs point to. */
    @NotNull
    public RepoPool getPool() {
        // Each call builds a new pool from the filter, not a shared one.
        return new RepoPool(filter);
    }

    /** HEAD's commit; null for an unborn branch. */
    @Nullable
    public ObjectId headCommit() {
        return filter.commitOf(RefName.HEAD);
    }

    @Nullable
    public ObjectId commitOf(@NotNull RefName ref) {
        return filter.commitOf(ref);
    }

    /** The checked out branch, null when HEAD is detached. */
    @Nullable
    public RefName getCurrent() {
        return filter.findHead(true);
    }

    @NotNull
    public Set<RefName> getAllRefs() {
        return filter.getRefs();
    }

    /** The local branches. */
    @NotNull
    public Set<RefName> getBranches() {
        // The filter's ref order is kept, and each call builds a new set.
        final Set<RefName> branches = new LinkedHashSet<>();
        for (RefName ref : filter.getRefs()) {
            if (ref.isLocal()) {
                branches.add(ref);
            }
        }
        return branches;
    }

    /** The local branch's upstream, or null. */
    @Nullable
    public RefName getUpstream(@NotNull RefName branch) {
        return upstreams.get(branch);
    }

    /** The local branch that tracks the ref (the first one if several do), or null. */
    @Nullable
    public RefName getTracking(@NotNull RefName ref) {
        // Because the map's order is unspecified, which branch counts as "first" when several
        // track the ref is not tied to config order.
        for (Map.Entry<RefName, RefName> entry : upstreams.entrySet()) {
            if (entry.getValue().equals(ref)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The local branches that track the remote branch. */
    @NotNull
    public static Set<RefName> collectRefs(@NotNull RefName remoteBranch, @NotNull RepoRef refs) {
        final Set<RefName> tracking = new LinkedHashSet<>();
        // Unlike getTracking, this collects every match, not just one.
        for (Map.Entry<RefName, RefName> entry : refs.upstreams.entrySet()) {
            if (entry.getValue().equals(remoteBranch)) {
                tracking.add(entry.getKey());
            }
        }
        return tracking;
    }

    /** The commit of a ref, or the commit itself; null for a ref that is not there. */
    @Nullable
    public ObjectId resolveCommit(@NotNull MergeSource source) {
        if (source instanceof CommitRef commit) {
            return commit.getObjectId();
        }
        // Any other kind of MergeSource gives null.
        return source instanceof RefName ref ? commitOf(ref) : null;
    }

    /** Each local branch linked to itself, each tracked branch linked to the local branch tracking it. */
    @NotNull
    public BranchLink.Links getBranchLinks() {
        final Map<RefName, BranchLink> links = new HashMap<>();
        for (RefName ref : filter.getRefs()) {
            // A remote ref that no local branch tracks gets no link.
            final RefName local = ref.isLocal() ? ref : getTracking(ref);
            if (local != null) {
                links.put(ref, new BranchLink(ref, local));
            }
        }
        return new BranchLink.Links(links);
    }

    @Override
    public String toString() {
        return filter.toString();
    }
}
