package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a log graph: walks the commits from the plan's start commits to their ancestors, newest first, until the limit
 * is reached, and loads the walked commits into the repository's commit net.
 */
public final class GraphBuilder {

    public static final Logger LOG = LoggerFactory.getLogger("norterex.log.graph");

    @NotNull
    private final GraphSpec spec;
    @NotNull
    private final FetchSpec fetch;
    @Nullable
    private final Filter filter;
    @NotNull
    private final RepoRef refs;
    @NotNull
    private final CommitLookup commits;
    @NotNull
    private final ConfigReader reader;
    private final boolean headInHeads;
    @NotNull
    private final StageSet stage;
    @NotNull
    private final NodeHandle handle;
    @NotNull
    private final TaskRunner2 net;
    @NotNull
    private final GraphOptions options;
    @NotNull
    private final ErrorReporter reporter;
    @NotNull
    private final Set<ObjectId> boundary;

    private GraphBuilder(@NotNull GraphSpec spec, @NotNull FetchSpec fetch, @Nullable Filter filter, @NotNull RepoRef refs, @NotNull CommitLookup commits,
                         @NotNull ConfigReader reader, boolean headInHeads, @NotNull StageSet stage, @NotNull NodeHandle handle, @NotNull TaskRunner2 net,
                         @NotNull GraphOptions options, @NotNull ErrorReporter reporter, @NotNull Set<ObjectId> boundary) {
        this.spec = spec;
        this.fetch = fetch;
        this.filter = filter;
        this.refs = refs;
        this.commits = commits;
        this.reader = reader;
        this.headInHeads = headInHeads;
        this.stage = stage;
        this.handle = handle;
        this.net = net;
        this.options = options;
        this.reporter = reporter;
        this.boundary = boundary;
    }

    /**
     * @param filter   if given, only the commits of its refs (and HEAD's) start the walk
     * @param boundary commits the walk does not go beyond (null: none)
     */
    @NotNull
    public static GraphBuilder create(@NotNull GraphSpec spec, @NotNull FetchSpec fetch, @Nullable Filter filter, @NotNull RepoRef refs,
                                      @NotNull TopoCommitCache store, @NotNull ConfigReader reader, boolean headInHeads, @NotNull StageSet stage,
                                      @NotNull NodeHandle handle, @NotNull TaskRunner2 net, @Nullable GraphOptions options, @NotNull ErrorReporter reporter,
                                      @Nullable Set<ObjectId> boundary) {
        // Null options become GraphOptions.DEFAULT and a null boundary becomes an empty set, so
        // neither needs a null check later.
        return new GraphBuilder(spec, fetch, filter, refs, new CommitLookup(store, reader), reader, headInHeads, stage, handle, net,
                                options != null ? options : GraphOptions.DEFAULT, reporter, boundary != null ? boundary : Set.of());
    }

    /** A limit reached as soon as the flag is set. */
    @NotNull
    public static LimitCondition stopWhen(@NotNull AtomicBoolean flag) {
        // Ignores the commit and its parents; only the flag decides.
        return (id, parents) -> flag.get();
    }

    /**
     * Walks the commits and returns them as a graph.
     *
     * @param include       further commits to start from (null: none)
     * @param exclude       commits to leave out with their ancestors (null: none)
     * @param messageFilter if given, only commits whose message contains it are taken (their ancestors are still walked)
     */
    @NotNull
    public CommitGraph build(@NotNull CommentCharProvider repo, @NotNull RefName head, @NotNull LimitCondition limit, @Nullable Set<ObjectId> include,
                             @Nullable Set<ObjectId> exclude, @NotNull TaskRunner2.Repo graphRepo, @NotNull String commentChar, @Nullable String messageFilter,
                             @NotNull TreeSpec tree, @NotNull LogUpdateListener updater, @NotNull Plan plan, @NotNull CommitVisitor visitor,
                             @NotNull ErrorReporter errors, @NotNull CancelToken token) {
        final ObjectGraph graph = new ObjectGraph(repo);
        final Map<ObjectId, CommitInfo> infos = new HashMap<>();
        // Newest date first: with dates 10, 30 and 20 queued, they are polled as 30, 20, 10.
        final PriorityQueue<CommitInfo> pending = new PriorityQueue<>(Comparator.comparing(CommitInfo::getDate).reversed());
        // Starts with the excluded commits and all their ancestors, so those are never queued. It
        // also keeps a commit reached through several children from being queued twice.
        final Set<ObjectId> seen = withAncestors(exclude);
        for (ObjectId start : starts(head, plan, include)) {
            // A start that is excluded, or given twice, is skipped.
            if (seen.add(start)) {
                final CommitInfo info = reader.findCommit(start);
                if (info != null) {
                    infos.put(start, info);
                    pending.add(info);
                } else {
                    // A missing start is reported and the walk goes on with the others.
                    errors.setText("Commit " + ObjectIds.shortName(start) + " of " + handle + " is missing");
                }
            }
        }
        // After the loop, whether it was cancelled, limited or failed, the walked commits are
        // still loaded and the log updated.
        final CommitStates states = new CommitStates();
        try {
            while (!pending.isEmpty() && !token.isCancelled()) {
                final CommitInfo info = pending.poll();
                // First-parent mode keeps only parent 0. A root commit keeps its empty list, since
                // subList(0, 1) would throw on it.
                final List<ObjectId> parents = options.isFirstParentOnly() && !info.getParents().isEmpty() ? info.getParents().subList(0, 1) : info.getParents();
                // Checked before the commit is added, so the commit that reaches the limit is not
                // in the graph.
                if (limit.isLimitReached(info.getId(), parents.toArray(new ObjectId[0]))) {
                    break;
                }
                // A commit left out by the message filter is not added, but its parents are still
                // walked below.
                if (messageFilter == null || isMatching(info.getId(), messageFilter)) {
                    graph.add(new Commit(info.getId(), parents));
                    states.add(info.getId());
                    // The visitor gets the index of the commit just added (0 for the first).
                    // Returning true stops the walk after this commit.
                    if (visitor.process(states.size() - 1, states, () -> graph)) {
                        break;
                    }
                }
                // A boundary commit is in the graph, but its parents are not queued.
                if (boundary.contains(info.getId())) {
                    continue;
                }
                for (ObjectId parent : parents) {
                    // A parent that cannot be read is skipped silently, unlike a missing start.
                    if (seen.add(parent)) {
                        final CommitInfo parentInfo = reader.findCommit(parent);
                        if (parentInfo != null) {
                            pending.add(parentInfo);
                        }
                    }
                }
            }
        } catch (GitException e) {
            reporter.setText("Building the log of " + repo.getPath() + " failed: " + e.getMessage());
        }
        // Loads exactly the commits added to the graph, not the walked ones left out by the
        // filter.
        net.run(graphRepo.getRepoRef(), graph.getCommitIds(), false, stage, () -> reader, handle, new CancelHandler(), NodeFilters.ALL, reporter);
        final LogUpdateResult result = updater.updateForNewLog(new LogUpdateContext(graph), token).apply();
        LOG.debug(() -> "Log of " + repo.getPath() + ": " + graph.nodeCount() + " commits of " + spec.getHeads().size() + " heads; " + result);
        return graph;
    }

    /** HEAD's commit (if among the heads), the plan's starts and the further ones; with a filter only those of its refs. */
    @NotNull
    private Set<ObjectId> starts(@NotNull RefName head, @NotNull Plan plan, @Nullable Set<ObjectId> include) {
        // Keeps insertion order, so HEAD comes first, and drops duplicates.
        final Set<ObjectId> starts = new LinkedHashSet<>();
        // Falls back to the fetch spec's HEAD when the ref names no commit.
        final ObjectId headId = refs.commitOf(head) != null ? refs.commitOf(head) : fetch.getHead();
        if (headInHeads && headId != null) {
            starts.add(headId);
        }
        // The plan's starts if it has any, otherwise the spec's heads.
        final List<ObjectId> planned = new ArrayList<>(plan.getStarts().isEmpty() ? spec.getHeads() : plan.getStarts());
        if (filter != null) {
            final Set<ObjectId> allowed = new HashSet<>();
            for (RefName ref : filter.getRefs()) {
                allowed.add(filter.commitOf(ref));
            }
            // HEAD's commit is kept even when the filter has none of its refs.
            planned.removeIf(id -> !allowed.contains(id) && !id.equals(headId));
        }
        starts.addAll(planned);
        if (include != null) {
            // Added after filtering, so the filter never removes the further starts.
            starts.addAll(include);
        }
        return starts;
    }

    /** The given commits together with all their ancestors. */
    @NotNull
    private Set<ObjectId> withAncestors(@Nullable Set<ObjectId> ids) {
        final Set<ObjectId> result = new HashSet<>();
        // An explicit stack instead of recursion, so deep histories cannot overflow the call
        // stack.
        final List<ObjectId> todo = new ArrayList<>(ids != null ? ids : Set.of());
        while (!todo.isEmpty()) {
            final ObjectId id = todo.remove(todo.size() - 1);
            // Each commit is expanded once. A commit that cannot be read is still in the result,
            // but its ancestors are not.
            if (result.add(id)) {
                final CommitInfo info = reader.findCommit(id);
                if (info != null) {
                    todo.addAll(info.getParents());
                }
            }
        }
        return result;
    }

    private boolean isMatching(@NotNull ObjectId id, @NotNull String messageFilter) {
        final BlameLine commit = commits.find(id);
        // An unreadable commit never matches. The match is a plain, case-sensitive substring test.
        return commit != null && commit.getMessage().contains(messageFilter);
    }
}
