package norterex;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A blame graph as a view shows it: its root revision's blame with its rows and nodes, and the refs by the commits they are on. */
public final class BlameGraph {

    @NotNull
    private final Map<ObjectId, List<RefName>> refs;
    @NotNull
    private final BranchAnchor rootPosition;
    @Nullable
    private final Annotation2 blame;
    @NotNull
    private final List<AnnotationRow> lines;
    @NotNull
    private final List<BlameNode> nodes;

    private BlameGraph(@NotNull Map<ObjectId, List<RefName>> refs, @NotNull BranchAnchor rootPosition, @Nullable Annotation2 blame,
                       @NotNull List<AnnotationRow> lines, @NotNull List<BlameNode> nodes) {
        this.refs = refs;
        this.rootPosition = rootPosition;
        this.blame = blame;
        this.lines = lines;
        this.nodes = nodes;
    }

    @NotNull
    public static BlameGraph create(@NotNull Map refs, @NotNull BranchAnchor rootPosition, @Nullable Annotation2 blame, @NotNull List lines,
                                    @NotNull List nodes) {
        // The copies keep later changes to the arguments out of the graph. Map.copyOf and
        // List.copyOf throw NullPointerException on null keys, values or elements.
        return new BlameGraph(Map.copyOf(refs), rootPosition, blame, List.copyOf(lines), List.copyOf(nodes));
    }

    /** As the graph has it at its root revision. */
    @NotNull
    public static BlameGraph of(@NotNull CommitBlameGraph graph, @NotNull Map<ObjectId, List<RefName>> refs) {
        // The root's blame must be there; requireNode is relied on for a non-null result.
        final Annotation2 blame = graph.requireNode(graph.getRootPosition().getRef());
        return create(refs, graph.getRootPosition(), blame, IntStream.range(0, blame.getLineCount()).mapToObj(i -> new AnnotationRow(blame.getLine(i))).toList(), blame.getPrimaryNodes());
    }

    @NotNull
    public BranchAnchor getRootPosition() {
        return rootPosition;
    }

    /** The branches and tags on the revision's commit. */
    @NotNull
    public List<RefName> getOnRefs(@NotNull Revision revision) {
        // A commit without branches or tags gives an empty list.
        return refs.getOrDefault(revision.getCommit(), List.of());
    }

    @Override
    public String toString() {
        // A null blame counts as 0 lines.
        return rootPosition + ": " + (blame != null ? blame.getLineCount() : 0) + " lines (" + lines.size() + " rows, " + nodes.size() + " nodes)";
    }
}
