package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The blame of one file revision in a {@link CommitBlameGraph}: its lines with their sources, grouped into nodes (runs of lines
 * with the same source and the same older revision), linked to the revision its lines were taken over from (the primary
 * previous one) and to the branches merged into it.
 */
public final class Annotation2 {

    @NotNull
    private final CommitBlame details;
    @NotNull
    private final CommitBlameGraph graph;
    private final int position;
    private final boolean sourceAttribution;
    private boolean inProgress;
    private final List<Line> lines = new ArrayList<>();
    private final List<Annotation2> merged = new ArrayList<>();
    @Nullable
    private Annotation2 primaryPrevious;
    private boolean primaryFromFirst;
    @Nullable
    private Annotation2 redirect;
    @Nullable
    private List<BlameNode> nodes;

    /** @param sourceAttribution whether the lines' sources are shown, beside the commits that changed them */
    Annotation2(@NotNull CommitBlame details, @NotNull CommitBlameGraph graph, boolean inProgress, int position, boolean sourceAttribution) {
        this.details = details;
        this.graph = graph;
        this.inProgress = inProgress;
        this.position = position;
        this.sourceAttribution = sourceAttribution;
    }

    @NotNull
    public CommitBlame getDetails() {
        return details;
    }

    public int getLineCount() {
        return lines.size();
    }

    @NotNull
    public Line getLine(int index) {
        return lines.get(index);
    }

    /** Adds the next line; it is taken over from the previous one, or changed here if there is none. */
    @NotNull
    Line addLine(@NotNull ContentLine text, @Nullable Line previous) {
        // A line's index is its position in this revision's list.
        final Line line = new Line(this, lines.size(), text, previous);
        lines.add(line);
        // A new line can change how the lines group, so the nodes are rebuilt on next use.
        nodes = null;
        return line;
    }

    /** All lines are attributed, also those of the branches merged into the revision. */
    public void complete() {
        inProgress = false;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /** The number of nodes. */
    public int size() {
        return getPrimaryNodes().size();
    }

    @NotNull
    public BlameNode getNode(int index) {
        return getPrimaryNodes().get(index);
    }

    /** The nodes of the revision's lines, in line order. */
    @NotNull
    public List<BlameNode> getPrimaryNodes() {
        // Built when first asked for, then cached until a line is added or invalidateNodes is
        // called.
        if (nodes == null) {
            final List<BlameNode> built = new ArrayList<>();
            int start = 0;
            // The loop runs up to size inclusive so the last run is closed too; with no lines
            // there are no nodes. For example, sources A, A, B give nodes 0-1 and 2-2.
            for (int i = 1; i <= lines.size(); i++) {
                if (i == lines.size() || !continues(lines.get(i - 1), lines.get(i))) {
                    // Each rebuild takes new indices from the graph, so a node's index changes
                    // after invalidation.
                    built.add(new BlameNode(this, start, i - 1, graph.nextNodeIndex()));
                    start = i;
                }
            }
            nodes = built;
        }
        // A read-only view of the cached list.
        return Collections.unmodifiableList(nodes);
    }

    /** The node holding the line. */
    @NotNull
    BlameNode nodeOf(int line) {
        // The first node ending at or after the line holds it, because nodes are in line order.
        for (BlameNode node : getPrimaryNodes()) {
            if (node.getEnd() >= line) {
                return node;
            }
        }
        // Thrown for a line past the last one, and for any line when there are none.
        throw new IndexOutOfBoundsException(line);
    }

    void invalidateNodes() {
        nodes = null;
    }

    /** The revision whose lines this one took over (from its first parent, or from where its line of history joins). */
    public void setPrimaryPrevious(@Nullable Annotation2 previous, boolean fromFirst) {
        primaryPrevious = previous;
        primaryFromFirst = fromFirst;
    }

    /** Takes the revision as one of a branch merged into this one. */
    public void absorb(@NotNull Annotation2 other) {
        merged.add(other);
    }

    /** The first or last revision merged into this one; null if none. */
    @Nullable
    public Annotation2 getMerged(boolean first) {
        // merged keeps absorb order, so first and last are the first and last revisions absorbed.
        return merged.isEmpty() ? null : first ? merged.getFirst() : merged.getLast();
    }

    /** The revision (a merge) this one's line of history leads into. */
    public void redirectTo(@NotNull Annotation2 target) {
        redirect = target;
    }

    private static boolean continues(@NotNull Line before, @NotNull Line line) {
        final Line previous = line.getPrevious();
        final Line previousBefore = before.getPrevious();
        // Needs the same source object, both lines with or both without a previous line, and
        // previous lines of the same revision. The null check before ensures previousBefore is not
        // null where it is used.
        return line.getSource() == before.getSource() && (previous == null) == (previousBefore == null)
                && (previous == null || previous.getOwner() == previousBefore.getOwner());
    }

    @Override
    public String toString() {
        return details.getRevision() + " #" + position + (inProgress ? " (in progress)" : "") + (sourceAttribution ? " (sources)" : "")
                + (primaryPrevious != null ? " from " + primaryPrevious.details.getRevision() + (primaryFromFirst ? "" : " (joined)") : "")
                + (redirect != null ? " into " + redirect.details.getRevision() : "");
    }
}
