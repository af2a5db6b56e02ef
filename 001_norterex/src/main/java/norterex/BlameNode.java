package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A run of lines of a file revision's blame that come from the same source through the same older revision. */
public final class BlameNode {

    @NotNull
    private final Annotation2 nodes;
    /**
     * Start and end are both inclusive line indexes into the revision's blame.
     */
    private final int start;
    private final int end;
    private final int uniqueIndex;

    BlameNode(@NotNull Annotation2 nodes, int start, int end, int uniqueIndex) {
        this.nodes = nodes;
        this.start = start;
        this.end = end;
        this.uniqueIndex = uniqueIndex;
    }

    /** The last line. */
    public int getEnd() {
        return end;
    }

    /** The commit of the revision. */
    @NotNull
    public BlameLine getCommit() {
        return nodes.getDetails().getLine();
    }

    /** The revision's blame. */
    @NotNull
    public Annotation2 getNodes() {
        return nodes;
    }

    /** The node of the source the lines come from (this one, if they were written here). */
    @NotNull
    public BlameNode getOriginatingNode() {
        final Line line = nodes.getLine(start);
        // Lines whose source is this revision belong to this node. Otherwise the source's node
        // holding the source line is returned.
        return line.getSource() == nodes ? this : line.getSource().nodeOf(line.getSourceLine());
    }

    @NotNull
    public Annotation2 getOriginatingNodes() {
        // Taken from the first line alone, which holds because all lines of a node share one
        // source.
        return nodes.getLine(start).getSource();
    }

    @NotNull
    public BlameLine getOriginatingCommit() {
        return nodes.getLine(start).getSourceCommit();
    }

    public boolean isInProgress() {
        return nodes.isInProgress();
    }

    /** The older revision the lines were taken over from; null if they were changed here. */
    @Nullable
    public Annotation2 getPrimaryPreviousNodes() {
        final Line previous = nodes.getLine(start).getPrevious();
        return previous != null ? previous.getOwner() : null;
    }

    /** The node of the older revision holding the first line. */
    @Nullable
    public BlameNode getPrimaryFromNode() {
        final Line previous = nodes.getLine(start).getPrevious();
        // Uses the first line's previous line; getPrimaryToNode uses the last line's, so the two
        // can differ.
        return previous != null ? previous.getOwner().nodeOf(previous.getIndex()) : null;
    }

    /** The node of the older revision holding the last line. */
    @Nullable
    public BlameNode getPrimaryToNode() {
        final Line previous = nodes.getLine(end).getPrevious();
        return previous != null ? previous.getOwner().nodeOf(previous.getIndex()) : null;
    }

    /** Where the originating node's lines came from in turn, across files; a blame follows one file's history, so none. */
    @Nullable
    public BlameNode getOriginatingFromNode() {
        // Always null, as are the other two originating links below.
        return null;
    }

    @Nullable
    public BlameNode getOriginatingToNode() {
        return null;
    }

    @Nullable
    public Annotation2 getOriginatingPreviousNodes() {
        return null;
    }

    /**
     * The index exactly as the constructor received it.
     */
    public int getUniqueIndex() {
        return uniqueIndex;
    }

    @Override
    public String toString() {
        return nodes.getDetails().getRevision() + ":" + start + "-" + end;
    }
}
