/*
 * Builds a line-blame graph for one file across its commit history. createBlame checks that the
 * start revision names a file and packages the request, and blameFile opens a repository session
 * and hands off to runBlame. runBlame refreshes the commit cache, collects the file's log into
 * CommitNode objects, links each node to its parents, and then splits the history into roots: each
 * root is a first-parent chain, walked until it meets a chain that is already owned. Blame is
 * carried forward along each chain, and the start of the chain is merged into the merge commit
 * that queued it. Nodes whose parents are all done are completed and take line sources from their
 * merge parents. A child's topological index is required to exceed its parents', and that rule
 * orders both the checks and the merge-base search.
 */
package norterex;

import com.miratra.q.core.prop.PropertyDefinition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes blame information for a file along its commit history.
 */
public final class BlameGenerator {

    /**
     * Mode returned by modeFor when merges are not followed.
     */
    public static final HistoryMode defaultMode = HistoryMode.DEFAULT;

    public static final PropertyDefinition renameProperty = new RenamePropertyDefinition();

    private static final Logger log = LoggerFactory.getLogger("deepgit.annotate.generator");

    /**
     * Orders commit nodes by topological index with the sign of Comparison.compare flipped, so the
     * merge-base queues hold nodes in the reverse of that comparison; used by enqueueUnvisited for
     * sorted insertion.
     */
    private static final Comparator<CommitNode> topoOrderComparator =
            (left, right) -> -Comparison.compare(left.entry.getTopoIndex(), right.entry.getTopoIndex());

    /**
     * Passed to graph.finish when a run ends. It starts as true and changes only through
     * setEnabled, and because it is static a change affects every later run.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean requiresDetailedInfo) {
        BlameGenerator.enabled = requiresDetailedInfo;
    }

    /**
     * True selects FOLLOW_MERGES; false falls back to defaultMode.
     */
    public static HistoryMode modeFor(boolean followMerges) {
        return followMerges ? HistoryMode.FOLLOW_MERGES : BlameGenerator.defaultMode;
    }

    /**
     * Validates the start revision and packages it as a blame request without running the blame.
     * It throws GitException for the repository root, or when the case-corrected path is not a
     * FILE at the commit. With a branch reference the request reuses that reference's anchor and
     * ref; otherwise it is built from the file location alone.
     */
    public static BranchAnchor createBlame(@NotNull FileLocation fileLocation,
                                           @NotNull Revision initialRevision, @Nullable BranchAnchor
                                                   branchReference,
                                           @NotNull ConfigReader repoContext)
            throws GitException {
        UrlBuilder path = initialRevision.getPath();
        BlameGenerator.log.info("Blame initialization for [" + fileLocation + "] " + path);
        if (path.isRoot()) {
            throw new GitException("Can't blame repository root.");
        } else {
            ObjectId commit = initialRevision.getCommit();
            // On case-insensitive platforms the path is swapped for the spelling found in the
            // commit's tree before the type lookup, so both the check and the returned revision
            // use that spelling.
            UrlBuilder correctedPath = BlameGenerator.correctPathCase(path, commit, repoContext);
            EntryType entryType = BlameGenerator.lookupFileStatus(repoContext, correctedPath, commit);
            if (entryType != EntryType.FILE) {
                throw new GitException(correctedPath + " is no file at commit " + commit);
            } else {
                Revision revision = new Revision(commit, correctedPath);
                BlameRequest request;
                if (branchReference != null) {
                    request = BlameRequest.createFrom(branchReference.getAnchor(), branchReference.getRef(), fileLocation, revision);
                } else {
                    request = BlameRequest.create(fileLocation, revision);
                }

                return new BranchAnchor(request, revision);
            }
        }
    }

    @NotNull
    public static RenameDetection getRenameDetection(ConfigReader repoContext, boolean isFollowRenames) {
        if (!isFollowRenames) {
            return RenameDetection.NONE;
        } else {
            String renames = repoContext.getConfigFile().getValue("diff", null, "renames");
            boolean detectCopies = "copy".equals(renames) || "copies".equals(renames);
            RenameDetection detection = detectCopies ? RenameDetection.COPIES : RenameDetection.RENAMES;
            return detection;
        }
    }

    /**
     * Runs the whole blame for one request and reports to updateListener in four phases:
     * mainBuilding when the first log entry arrives, mainFinished after the log, mergesBuilding
     * after each root, and mergesFinished at the end. Every throwable leaves through sneakyThrow
     * unwrapped. It throws if the log yields no entries, or if any pending node is still not
     * completed after all roots are done.
     */
    public static void runBlame(@NotNull BlameRequest initialRequest, @NotNull ConfigReader repoContext,
                                NodeCache nodeCache, @NotNull BlameUpdateListener updateListener, @NotNull BlameOptions
                                        options,
                                @NotNull CancelToken cancelToken) {
        try {
            long startTime = System.currentTimeMillis();
            BlameGenerator.log.info("Blame generation started for " + initialRequest);
            // Records each (merge commit, merge parent) pair that has already become a root, so a
            // parent reached again through the same merge is queued only once.
            Set<CacheRequest> visitedMerges = new HashSet<>();
            // rootCount counts the roots queued so far and processedRoots counts those finished;
            // both are only reported to the listener.
            int rootCount = 0;
            int processedRoots = 0;
            boolean ignoreWhitespace = options.ignoreWhitespace;
            ComparisonSettings diffSettings = new ComparisonSettings(ignoreWhitespace);
            Revision startRevision = initialRequest.getRevision();
            updateListener.setStatus("updating cache");
            // The cache is refreshed for the start commit first because the subtree log below
            // reads history from it.
            LogCacheUpdater cacheUpdater = new LogCacheUpdater(nodeCache, NodeLocator.locate(repoContext));
            cacheUpdater.update(Collections.singleton(startRevision.getCommit()), () -> repoContext, UpdateMode
                    .DEFAULT);
            updateListener.setStatus("building log");
            long logStartTime = System.currentTimeMillis();
            SubtreeLog subtreeLog = new SubtreeLog(cacheUpdater.getCache());
            Map<ObjectId, CommitNode> nodes = new HashMap<>();
            // Raw map of commit id to log entry, handed unchanged to each graphUpdated call.
            HashMap entries = new HashMap<>();
            List<CommitNode> pendingNodes = new LinkedList<>();
            // One-element arrays let the log callback assign these values, since a lambda can only
            // capture effectively final locals.
            Revision[] firstRevision = new Revision[1];
            CommitBlameGraph[] graphHolder = new CommitBlameGraph[1];
            List<BlameRoot> roots = new ArrayList<>();
            RenameDetection renameDetection = options.renameDetection;
            HistoryMode historyMode = options.historyMode;
            // The callback runs once per log entry and appends each node to pendingNodes in
            // delivery order.
            subtreeLog.run(Collections.singleton(startRevision.getCommit()), startRevision.getPath(), renameDetection, true,
                    options.simplifyHistory, historyMode, false, null, repoContext,
                    entry -> {
                        try {
                            LogEntity[] entities = entry.getEntities();
                            Revision revision = LogEntries.toRevision(entry);
                            // Only the first entity of the entry is kept as this commit's file
                            // version.
                            CommitNode node = new CommitNode(revision, entry, entities[0]);
                            nodes.put(entry.getId(), node);
                            entries.put(entry.getId(), entry);
                            BlameGenerator.log.debug(() -> "Pending commit-to-complete " + node.revision + " " +
                                    "with parents " + Arrays.asList(entry.getParents()) + " added: " + Arrays.stream(entities).map(entity -> entity.getPath().getPath()).collect(Collectors.joining(",")));
                            pendingNodes.add(node);
                            // Only the first entry delivered sets up state here. It becomes the
                            // initial root, its revision is kept for verifyHistory, and the graph
                            // is created and announced before any later entry is handled.
                            if (graphHolder[0] == null) {
                                Revision rootRevision = new Revision(entry.getId(), entities[0].getPath());
                                firstRevision[0] = rootRevision;
                                BlameRoot root = new BlameRoot(rootRevision, null);
                                BranchAnchor anchor = new BranchAnchor(initialRequest, rootRevision);
                                GraphOptions graphOptions = new GraphOptions(renameDetection != RenameDetection.NONE, historyMode, ignoreWhitespace, options.detectMoves);
                                CommitBlameGraph graph = new CommitBlameGraph(anchor, graphOptions);

                                try {
                                    updateListener.graphUpdated(graph, BlamePhase.mainBuilding, 0, 0, entries);
                                } catch (MissingCredentialException e) {
                                    throw new GitProcessException(e);
                                }

                                graphHolder[0] = graph;
                                BlameGenerator.log.debug(() -> "Initial root set to " + root.revision);
                                roots.add(root);
                            }
                        } catch (Throwable t) {
                            // The log callback cannot declare checked exceptions, so any failure
                            // inside it is rethrown unwrapped through sneakyThrow.
                            throw sneakyThrow(t);
                        }
                    },
                    cancelToken);
            BlameGenerator.log.info("Blame generation subtree log took " + (System.currentTimeMillis() - logStartTime) + "ms");
            CommitBlameGraph graph = graphHolder[0];
            if (graph == null) {
                throw new GitException("Log for " + startRevision + " could not be determined (no entries)");
            } else {
                // Counts the initial root that the callback added.
                ++rootCount;
                // Reverses delivery order, so the node delivered last is examined first.
                // takeCompletable stops at the first node it cannot complete, so parents need to
                // sit before their children in this list.
                Collections.reverse(pendingNodes);
                updateListener.graphUpdated(graph, BlamePhase.mainFinished, processedRoots, rootCount, entries);
                // Blob ids of every collected file version, preloaded in a single call below.
                Set<ObjectId> objectIds = new HashSet<>();

                for (ObjectId commitId : nodes.keySet()) {
                    CommitNode node = nodes.get(commitId);
                    ObjectId objectId = node.entity.getObjectId();
                    if (objectId != null) {
                        objectIds.add(objectId);
                    }

                    for (ObjectId parentId : node.entry.getParents()) {
                        CommitNode parent = nodes.get(parentId);
                        // Each child must have a strictly greater topological index than each of
                        // its parents, and the merge-base search relies on this. For example, a
                        // child at 7 with a parent at 9 throws ApiException.
                        if (node.entry.getTopoIndex() <= parent.entry.getTopoIndex()) {
                            throw new ApiException("entryTopoIndex > parentTopoIndex; " + node.entry.getTopoIndex() + " > " + parent.entry.getTopoIndex(),
                                    "commit = " + node.entry.getCommit() + "[" + node.entry.getTopoIndex() + "];parent=" + parent.entry.getCommit() + "[" + parent.entry.getTopoIndex() + "]");
                        }

                        BlameGenerator.linkCommits(node, parent);
                    }
                }

                // Every collected commit must be reachable through parent links from the first
                // entry's commit, or the check fails.
                verifyHistory(nodes, firstRevision[0]);
                repoContext.preloadObjects(objectIds);
                ConfigReader lockedContext = ConfigReader.withLockHandle(repoContext, LockHandle.DEFAULT);

                try {
                    // Roots are handled first in, first out. Processing a root can append new
                    // roots for its merge parents, so the loop runs until none are left.
                    while (roots.size() > 0) {
                        // Each root is processed while holding the graph's monitor; the progress
                        // report after it is made outside the lock.
                        synchronized (graph) {
                            BlameRoot root = roots.removeFirst();
                            BlameGenerator.log.debug(() -> {
                                return "Processing root " + root.revision + " (superiorMergeCommit=" + root.superiorMergeCommit + ")";
                            });
                            updateListener.setStatus("processing blame root " + processedRoots + "/" + rootCount);
                            CommitNode node = nodes.get(root.revision.getCommit());

                            // Walks first parents starting at the root commit. The walk stops at a
                            // commit already owned by an earlier root, which is recorded as
                            // joinedCommit, or after a commit that has no parents.
                            while (node != null) {
                                CommitNode current = node;
                                BlameGenerator.log.debug(() -> {
                                    return "Processing commit " + current.revision + ": root=" + (current.root != null ? current.root.revision :
                                            null) + ", completionState=" + current.state + ", entities=" + Arrays.stream(current.entry.getEntities()).map(entity -> entity.getPath().getPath()).collect(Collectors.joining(",")) + ", parents=" + current.parents.stream().map(parent -> parent.revision.toString()).collect(Collectors.joining(","));
                                });
                                LogEntry entry = node.entry;
                                ObjectId commitId = entry.getCommit().getId();
                                UrlBuilder path = entry.getEntities()[0].getPath();
                                Revision revision = new Revision(commitId, path);
                                // The first commit visited, which is the root's own commit, is
                                // kept so it can be linked to its merge commit later.
                                if (root.rootCommitPath == null) {
                                    root.rootCommitPath = revision;
                                }

                                // A node already owned by a root must already have a graph node;
                                // this chain joins the earlier one there.
                                if (node.root != null) {
                                    root.joinedCommit = node;
                                    Check.isTrue(graph.findNode(revision) != null);
                                    break;
                                }

                                root.commits.add(node);
                                node.root = root;
                                // A commit that no root owns yet must have no graph node and must
                                // not have been processed.
                                Check.isTrue(graph.findNode(revision) == null);
                                Check.isTrue(node.state == null);
                                node.state = CompletionState.processed;
                                ObjectId[] parentIds = entry.getParents();

                                // Parents from index 1 onward are merge parents, and each new
                                // (commit, parent) pair becomes a root whose superiorMergeCommit
                                // is this commit. For example, for a merge M with parents P0 and
                                // P1, the walk continues to P0 and P1 is queued as a root tied to
                                // M.
                                for (int i = 1; i < parentIds.length; ++i) {
                                    CommitNode mergeParent = nodes.get(parentIds[i]);
                                    Check.isTrue(entry.getTopoIndex() > mergeParent.entry.getTopoIndex());
                                    if (visitedMerges.add(new CacheRequest(commitId, mergeParent.revision.getCommit()))) {
                                        BlameRoot mergeRoot = new BlameRoot(mergeParent.revision, node);
                                        BlameGenerator.log.debug(() -> {
                                            return "Adding root to process: " + mergeRoot.revision;
                                        });
                                        roots.add(mergeRoot);
                                        ++rootCount;
                                    }
                                }

                                // Follows the first parent; a commit without parents ends the
                                // walk.
                                node = parentIds.length > 0 ? nodes.get(parentIds[0]) : null;
                                MissingCredentialException.check(cancelToken);
                            }

                            List<CommitNode> commits = root.commits;
                            // Commits were collected newest first; reversing them makes blame flow
                            // from older to newer.
                            if (commits.size() >= 1) {
                                Collections.reverse(commits);
                                BlameTransfer transfer = new BlameTransfer(graph, lockedContext, diffSettings);
                                CommitNode previous = null;
                                // After a join, the oldest commit of this chain is first
                                // transferred from the joined commit, which is already in the
                                // graph, with the flag set to true. Without a join, previous is
                                // still null when the loop starts, so the oldest commit is
                                // transferred from a null range.
                                if (root.joinedCommit != null) {
                                    previous = commits.removeFirst();
                                    transfer.transfer(BlameGenerator.toBlameRange(root.joinedCommit),
                                            BlameGenerator.toBlameRange(previous), true);
                                }

                                CommitNode next;
                                // Transfers blame pairwise along the chain. For commits A, B, C
                                // (oldest first) after a join J, the calls are J to A, A to B and
                                // B to C; without a join they are null to A, A to B and B to C.
                                for (Iterator<CommitNode> iterator = commits.iterator(); iterator.hasNext(); previous = next) {
                                    next = iterator.next();
                                    transfer.transfer(BlameGenerator.toBlameRange(previous),
                                            BlameGenerator.toBlameRange(next), false);
                                }
                            }

                            // A merge-parent root ties the graph node of its first commit to the
                            // node of the merge commit that queued it. The initial root has no
                            // superiorMergeCommit and is skipped.
                            if (root.superiorMergeCommit != null && root.rootCommitPath != null) {
                                BlameGenerator.log.debug(() -> "Linking root " + root.rootCommitPath + " to superior merge commit " + root.superiorMergeCommit.revision);
                                graph.mergeNodes((Annotation2) Check.notNull(graph.findNode(root.rootCommitPath),
                                        "root.rootCommitPath"), (Annotation2) Check.notNull(graph.findNode(root.superiorMergeCommit.revision), "root.superiorMergeCommit.commitPath"));
                            }

                            // After each root, completes every leading pending node that is
                            // processed and whose parents are all completed, then copies line
                            // sources into it from each of its merge parents.
                            for (CommitNode completed : BlameGenerator.takeCompletable(pendingNodes)) {
                                BlameGenerator.log.debug(() -> "Pending commit-to-complete " + completed.revision + " completed.");
                                ((Annotation2) Check.notNull(graph.findNode(completed.revision), "commit.commitPath")).complete();

                                for (int i = 1; i < completed.parents.size(); ++i) {
                                    CommitNode mergeParent = (CommitNode) completed.parents.get(i);
                                    BlameGenerator.transferBlame(completed, mergeParent, graph);
                                }
                            }
                        }

                        // processedRoots is passed before it is incremented, so the report after
                        // the first root shows 0.
                        updateListener.graphUpdated(graph, BlamePhase.mergesBuilding, processedRoots++, rootCount,
                                entries);
                    }
                } catch (IOException e) {
                    throw new GitException(e);
                }

                synchronized (graph) {
                    // Finishing happens under the graph's monitor, as the root processing did.
                    graph.finish(BlameGenerator.enabled);
                }

                BlameGenerator.log.info("Blame generation completed for " + initialRequest +
                        " in " + (System.currentTimeMillis() - startTime) + "ms");
                // A node still pending means it or one of its parents never completed; each such
                // node is logged before the run fails.
                if (!pendingNodes.isEmpty()) {

                    for (CommitNode pending : pendingNodes) {
                        BlameGenerator.log.debug(() -> "Pending commit-to-complete " + pending.revision + " " +
                                "unprocessed.");
                    }

                    throw new ApiException("pendingCommitsToComplete.isEmpty()");
                } else {
                    updateListener.graphUpdated(graph, BlamePhase.mergesFinished, processedRoots,
                            rootCount, entries);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Opens a repository session for the request's location, and try-with-resources closes it
     * whether the blame ends or fails. The node cache is looked up in the shared registry by the
     * repository's git directory and the options come from the listener. The listener is wrapped
     * in BlameListenerAdapter together with the cache, the key and the session before runBlame is
     * called.
     */
    public static void blameFile(@NotNull BlameRequest initialRequest, @NotNull ObjectId cacheKey,
                                 @NotNull BlameListener listener, @NotNull CompareCache
                                         requestHost, @NotNull LockHandle handle,
                                 @NotNull CancelToken cancelToken)
            throws GitException {
        listener.setStatus("initializing");

        try (RepoSession session = new RepoSession(initialRequest.getRepositoryLocation(), requestHost, handle)) {
            final RepoAccess context = session.getRepo();
            final ConfigReader repoContext = context.getConfig();
            final NodeCache nodeCache = NodeCacheRegistry.getInstance().get(repoContext.getGitDir());
            BlameOptions options = listener.getOptions(context);
            BlameGenerator.runBlame(initialRequest, repoContext, nodeCache, new BlameListenerAdapter(listener, nodeCache,
                            cacheKey, session),
                    options, cancelToken);
        }
    }

    /**
     * Returns DIRECTORY for the root without reading the repository. Otherwise a null commit is
     * replaced with the HEAD commit id before EntryTypeResolver looks up the path.
     */
    @Nullable
    private static EntryType lookupFileStatus(@NotNull ConfigReader context, @NotNull UrlBuilder path, @Nullable ObjectId commit)
            throws GitException {
        if (path.isRoot()) {
            return EntryType.DIRECTORY;
        } else {
            if (commit == null) {
                commit = context.getHeadId();
            }

            return (new EntryTypeResolver(context)).getType(path, commit);
        }
    }

    /**
     * Maps a node to its revision, blob id and file mode. A null node stays null, which the first
     * transfer of a chain without a join relies on.
     */
    @Nullable
    private static BlameRange toBlameRange(@Nullable CommitNode node) {
        return node == null ? null : new BlameRange(node.revision, node.entity.getObjectId(), node.entity.getFileMode());
    }

    /**
     * Only on case-insensitive platforms does this look the path up in the commit's tree. If the
     * entry found has an id that differs from the given path, that id is returned and a warning is
     * logged; otherwise, including when nothing is found, the path comes back unchanged.
     */
    private static UrlBuilder correctPathCase(UrlBuilder path, ObjectId commit, ConfigReader context) {
        if (!Platform.isCaseInsensitive()) {
            return path;
        } else {
            TreeEntry entry = context.findEntry(path, true, context.readCommit(commit).getTreeId(), true);
            if (entry == null) {
                return path;
            } else {
                UrlBuilder actualPath = entry.getId();
                if (Objects.equals(path, actualPath)) {
                    return path;
                } else {
                    BlameGenerator.log.warn("Correcting path case to '" + actualPath + "'");
                    return actualPath;
                }
            }
        }
    }

    /**
     * Adds the edge in both directions. A null on either side is ignored, and linking the same
     * pair twice fails the check.
     */
    private static void linkCommits(@Nullable CommitNode child, @Nullable CommitNode parent) {
        if (child != null && parent != null) {
            Check.isTrue(!child.parents.contains(parent));
            child.parents.add(parent);
            Check.isTrue(!parent.children.contains(child));
            parent.children.add(child);
            BlameGenerator.log.debug(() -> "Linking " + child.revision + " to " + parent.revision);
        }
    }

    /**
     * Completes the leading run of nodes that are processed and whose parents are all completed,
     * removing them from the list, and stops at the first node that fails the test. For example,
     * for [A, B, C] where A qualifies and B's parent is not yet completed, it returns [A] and
     * leaves [B, C].
     */
    private static List<CommitNode> takeCompletable(List<CommitNode> nodes) {
        List<CommitNode> completable = new ArrayList<>();

        Iterator<CommitNode> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            CommitNode node = iterator.next();
            if (node.state == CompletionState.processed && allParentsCompleted(node)) {
                node.state = CompletionState.completed;
                completable.add(node);
                iterator.remove();
            } else {
                break;
            }
        }

        return completable;
    }

    /**
     * True when every parent is completed; a node without parents counts as completed.
     */
    private static boolean allParentsCompleted(CommitNode node) {
        boolean completed = true;

        for (CommitNode parent : (List<CommitNode>) node.parents) {
            completed &= parent.state == CompletionState.completed;
        }

        return completed;
    }

    private static void transferBlame(@NotNull CommitNode cn, @NotNull CommitNode otherCn, @NotNull CommitBlameGraph graph) {
        CommitNode mergeBaseCn = findMergeBase(cn.parents.size() > 0 ? (CommitNode) cn.parents.getFirst() : cn.root.joinedCommit, otherCn);
        Revision currentRevision = cn.revision;
        Revision otherRevision = otherCn.revision;
        Revision mergeBaseRevision = mergeBaseCn != null ? mergeBaseCn.revision : null;
        ObjectId currentCommit = currentRevision.getCommit();
        UrlBuilder currentPath = currentRevision.getPath();
        ObjectId otherCommit = otherRevision.getCommit();
        UrlBuilder otherPath = otherRevision.getPath();
        ObjectId mergeBaseCommit = mergeBaseRevision != null ? mergeBaseRevision.getCommit() : null;
        UrlBuilder mergeBasePath = mergeBaseRevision != null ? mergeBaseRevision.getPath() : null;
        Annotation2 currentNode = graph.requireNode(new Revision(currentCommit, currentPath));
        Annotation2 otherNode = graph.requireNode(new Revision(otherCommit,
                otherPath));
        Annotation2 mergeBaseNode =
                mergeBaseCommit != null ? graph.requireNode(new Revision(mergeBaseCommit,
                        mergeBasePath)) : null;
        LineComparison matchTable = LineComparison.match(currentNode, otherNode, mergeBaseNode);
        if (matchTable == null) {
            return;
        }
        for (int currentLine = 0; currentLine < currentNode.getLineCount(); ++currentLine) {
            Line currentEntry = currentNode.getLine(currentLine);
            LineChange currentChange = currentEntry.getChange();
            if (currentChange != null && Objects.equals(currentChange.getRevision(), currentRevision)) {
                Integer otherLineNumber = matchTable.getMatchingLine(currentLine);
                if (otherLineNumber != null) {
                    Line otherLine = (Line) Check.notNull(otherNode.getLine(otherLineNumber.intValue()));

                    currentEntry.setSource(otherLine.getSource(), otherLine.getSourceLine(), otherLine.getSourcePath(),
                            otherLine.getSourceCommit(), otherLine.getSourceTime(), otherLine.getSourceChange());
                }
            }
        }
    }

    /**
     * Walks back from both nodes with two queues sorted by topoOrderComparator. Each step expands
     * whichever head has the greater topological index, and the search ends when both heads are
     * the same node. If either queue empties first, a warning is logged and null is returned, and
     * transferBlame then matches without a base.
     */
    @Nullable
    private static CommitNode findMergeBase(CommitNode first, CommitNode second) {
        List<CommitNode> firstQueue = new ArrayList<>();
        firstQueue.add(first);
        List<CommitNode> secondQueue = new ArrayList<>();
        secondQueue.add(second);
        Set<CommitNode> firstSeen = new HashSet<>();
        Set<CommitNode> secondSeen = new HashSet<>();

        while (firstQueue.size() > 0 && secondQueue.size() > 0) {
            CommitNode currentFirst = firstQueue.getFirst();
            CommitNode currentSecond = secondQueue.getFirst();
            if (currentFirst == currentSecond) {
                return currentFirst;
            }
            if (currentFirst.entry.getTopoIndex() > currentSecond.entry.getTopoIndex()) {
                firstQueue.removeFirst();
                BlameGenerator.enqueueUnvisited(firstQueue, currentFirst.parents, firstSeen);
            } else {
                secondQueue.removeFirst();
                BlameGenerator.enqueueUnvisited(secondQueue, currentSecond.parents, secondSeen);
            }
        }

        log.warn("No merge base found between " + first + " and " + second);

        return null;
    }

    /**
     * Inserts each node not yet seen into the queue in comparator order. Each side has its own
     * seen set, so a node is queued at most once per side.
     */
    private static void enqueueUnvisited(List<CommitNode> queue, List<CommitNode> nodes, Set<CommitNode> seen) {
        for (CommitNode node : nodes) {
            if (seen.add(node)) {
                Sorting.insertSorted(queue, node, topoOrderComparator, false);
            }
        }
    }

    /**
     * Breadth-first walk over parent links from the start commit; the set of reached commit ids
     * must equal the set of collected ones. A null start skips the check.
     */
    private static void verifyHistory(@NotNull Map<ObjectId, CommitNode> nodes, @Nullable Revision
            startRevision) {
        if (startRevision != null) {
            CommitNode current = (CommitNode) Check.notNull(nodes.get(startRevision.getCommit()));
            List<CommitNode> queue = new ArrayList<>();
            queue.add(current);
            Set<CommitNode> reached = new HashSet<>();
            while (!queue.isEmpty()) {
                CommitNode currentNode = queue.removeFirst();
                if (reached.add(currentNode)) {
                    queue.addAll(currentNode.parents);
                }
            }
            Set<ObjectId> reachedKeys = reached.stream().map(node -> node.revision.getCommit()).collect(Collectors.toSet());
            Set<ObjectId> branchKeys = nodes.keySet();
            Check.isTrue(reachedKeys.equals(branchKeys), "nonDisjointHistory");
        }
    }

    // Rethrows any throwable without requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
