package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file's history in order, newest first: its commits as lines of a log. */
public final class CommitOrder {

    @NotNull
    private final List<BlameLine> lines;

    private CommitOrder(@NotNull List<BlameLine> lines) {
        this.lines = lines;
    }

    @NotNull
    public List<BlameLine> getLines() {
        return lines;
    }

    /** Computes the blame of the source's file as of the commit, with the options (null: the defaults), and the file's history. */
    @NotNull
    static BlameGraphData generate(@NotNull BlameDataSource source, @NotNull ObjectId fileCommitId, @NotNull RepoSession repo, @NotNull Map refs,
                                   @Nullable BlameOptions options, @NotNull ProgressMonitor pm) throws CancelledException {
        final ConfigReader reader = source.getConfig();
        final List<CommitBlameGraph> result = new ArrayList<>();
        final List<BlameLine> history = new ArrayList<>();
        // The blame starts from the file as it is in the given commit.
        final BlameRequest request = BlameRequest.create(repo.getLocation(), new Revision(fileCommitId, source.getFile()));
        // The node cache is shared per git directory.
        BlameGenerator.runBlame(request, reader, NodeCacheRegistry.getInstance().get(reader.getGitDir()), new BlameUpdateListener() {
            @Override
            public void setStatus(@NotNull String status) {
            }

            @Override
            public void graphUpdated(@NotNull CommitBlameGraph graph, @NotNull BlamePhase phase, int processedRoots, int rootCount, @NotNull Map entries) {
                // Only updates of the mergesFinished phase are kept. Graphs of other phases are
                // ignored.
                if (phase == BlamePhase.mergesFinished) {
                    result.add(graph);
                    for (Object entry : entries.values()) {
                        // Each entry is taken as a LogEntry, and its commit is read into a history
                        // line.
                        history.add(reader.readCommit(((LogEntry) entry).getId()));
                    }
                    // Sorted after each kept update, newest date first.
                    history.sort((a, b) -> b.getDate().compareTo(a.getDate()));
                }
            }
        }, options != null ? options : request.getSettings(), CancelToken.NONE);
        // Only the first finished graph is used: the node at its root position is the file's
        // blame. Without a finished graph, blame is null.
        final Annotation2 blame = result.isEmpty() ? null : result.getFirst().findNode(result.getFirst().getRootPosition().getRef());
        final List<AnnotationRow> rows = new ArrayList<>();
        // Without a blame, rows stays empty.
        for (int i = 0; blame != null && i < blame.getLineCount(); i++) {
            rows.add(new AnnotationRow(blame.getLine(i)));
        }
        // INCOMPLETE when no graph reached mergesFinished. The primary nodes are empty without a
        // blame.
        return new BlameGraphData(new CommitOrder(history), result.isEmpty() ? BlameGraphState.INCOMPLETE : BlameGraphState.COMPLETE, blame, rows,
                                  blame != null ? blame.getPrimaryNodes() : List.of());
    }
}
