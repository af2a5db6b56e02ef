package norterex;

import org.jetbrains.annotations.NotNull;

/** A row of a log graph: a commit and how its part of the graph is drawn. */
public abstract class GraphRowBase {

    @NotNull
    private final ObjectId id;
    @NotNull
    private final GraphStyle style;

    protected GraphRowBase(@NotNull ObjectId id, @NotNull GraphStyle style) {
        this.id = id;
        this.style = style;
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    @NotNull
    public GraphStyle getStyle() {
        return style;
    }

    /**
     * Subclasses supply the text and kind; this class holds only the id and how the row is drawn.
     */
    public abstract String getMessage();

    public abstract RowKind getKind();
}
