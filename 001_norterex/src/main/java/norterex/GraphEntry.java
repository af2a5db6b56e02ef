package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit of a log graph as its row shows it: the commit read from the repository, and the parts it stands for. */
public final class GraphEntry {

    @NotNull
    private final BlameLine line;
    @NotNull
    private final GraphPart[] parts;

    public GraphEntry(@NotNull BlameLine line, @NotNull GraphPart... parts) {
        this.line = line;
        this.parts = parts;
    }

    @NotNull
    public ObjectId getId() {
        return line.getId();
    }

    @NotNull
    public BlameLine getLine() {
        return line;
    }

    @NotNull
    public GraphPart[] getParts() {
        return parts;
    }
}
