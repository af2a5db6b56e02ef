package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A computed blame: the file's history in order, whether it is complete, the blame of the revision and its rows and nodes. */
public final class BlameGraphData {

    @NotNull
    private final CommitOrder order;
    @NotNull
    private final BlameGraphState state;
    @Nullable
    private final Annotation2 blame;
    @NotNull
    private final List<AnnotationRow> lines;
    @NotNull
    private final List<BlameNode> nodes;

    /**
     * Stores the lists as given, without copying them, unlike BlameGraph.create.
     */
    public BlameGraphData(@NotNull CommitOrder order, @NotNull BlameGraphState state, @Nullable Annotation2 blame, @NotNull List<AnnotationRow> lines,
                          @NotNull List<BlameNode> nodes) {
        this.order = order;
        this.state = state;
        this.blame = blame;
        this.lines = lines;
        this.nodes = nodes;
    }

    @NotNull
    public CommitOrder getOrder() {
        return order;
    }

    @NotNull
    public BlameGraphState getState() {
        return state;
    }

    @Nullable
    public Annotation2 getBlame() {
        return blame;
    }

    @NotNull
    public List<AnnotationRow> getLines() {
        return lines;
    }

    @NotNull
    public List<BlameNode> getNodes() {
        return nodes;
    }
}
