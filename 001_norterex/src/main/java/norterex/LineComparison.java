package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The changed line ranges of two texts and, per changed line, where in it the lines differ. */
public final class LineComparison {

    @NotNull
    public final List<Chunk> chunks;
    @NotNull
    public final ChunkVisitor visitor;

    public LineComparison(@NotNull List<Chunk> chunks, @NotNull ChunkVisitor visitor) {
        this.chunks = chunks;
        this.visitor = visitor;
    }
}
