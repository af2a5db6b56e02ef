package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The line diff of a file between two revisions: its changed chunks and, if computed, their in-line detail. */
public final class ContentDiff extends Diff {

    @NotNull
    private final List<Chunk> chunks;
    @NotNull
    private final Revision afterRevision;
    @NotNull
    private final Revision beforeRevision;
    @Nullable
    private final ChunkVisitor lineDetail;

    /**
     * The after revision is passed before the before revision; the path and the base revision
     * handed to Diff come from the before side.
     */
    public ContentDiff(@NotNull List<Chunk> chunks, @NotNull Revision afterRevision, @NotNull Revision beforeRevision,
                       @Nullable ChunkVisitor lineDetail) {
        super(hunksOf(chunks), beforeRevision.getPath(), beforeRevision, lineDetail);
        this.chunks = chunks;
        this.afterRevision = afterRevision;
        this.beforeRevision = beforeRevision;
        this.lineDetail = lineDetail;
    }

    @NotNull
    public List<Chunk> getChunks() {
        return chunks;
    }

    /** The commit of the before side. */
    @NotNull
    public ObjectId getBeforeId() {
        return beforeRevision.getCommit();
    }

    /** The commit of the after side. */
    @NotNull
    public ObjectId getAfterId() {
        return afterRevision.getCommit();
    }

    @NotNull
    private static List<Hunk> hunksOf(@NotNull List<Chunk> chunks) {
        final List<Hunk> hunks = new ArrayList<>();
        for (Chunk chunk : chunks) {
            // Chunk ends are exclusive, so an empty before range (start == end) means lines were
            // only added and an empty after range means lines were only removed.
            final String kind = chunk.getBeforeStart() == chunk.getBeforeEnd() ? "added" : chunk.getAfterStart() == chunk.getAfterEnd() ? "removed" : "different";
            // Hunk takes inclusive ends, hence end - 1. Example: before 3..5 becomes 3..4, and an
            // added chunk with before 3..3 becomes 3..2.
            hunks.add(new Hunk(kind, chunk.getBeforeStart(), chunk.getBeforeEnd() - 1, chunk.getAfterStart(), chunk.getAfterEnd() - 1));
        }
        return hunks;
    }

    @Override
    public String toString() {
        return beforeRevision + " -> " + afterRevision + " " + chunks;
    }
}
