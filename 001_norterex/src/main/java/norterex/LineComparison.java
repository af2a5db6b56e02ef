package norterex;

import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

    /**
     * How the lines of a file revision's blame match those of another, without in-line detail; null if the other brings no lines
     * of its own, its content being that of the base (the merge base of the two).
     */
    @Nullable
    @SneakyThrows
    public static LineComparison match(@NotNull Annotation2 current, @NotNull Annotation2 other, @Nullable Annotation2 base) {
        final TextLines otherLines = BlameTransfer.textOf(other.getDetails().getContent());
        // The other's text equal to the base's means it adds nothing: null, and no diff is run.
        if (base != null && otherLines.equals(BlameTransfer.textOf(base.getDetails().getContent()))) {
            return null;
        }
        final List<Chunk> chunks = DiffHelper.diff(BlameTransfer.textOf(current.getDetails().getContent()), otherLines,
                                                   new ComparisonSettings(false), false, true).getChunks();
        // A visitor that does nothing, as no in-line detail is gathered.
        return new LineComparison(chunks, (before, after, beforeCount, afterCount) -> { });
    }

    /** The line of the after side that is the before side's line unchanged; null if it is changed. */
    @Nullable
    public Integer getMatchingLine(int line) {
        int offset = 0;
        for (Chunk chunk : chunks) {
            if (line < chunk.getBeforeStart()) {
                break;
            }
            if (line < chunk.getBeforeEnd()) {
                return null;
            }
            // Only the last chunk before the line counts, as each chunk's ends already carry the
            // earlier shifts.
            offset = chunk.getAfterEnd() - chunk.getBeforeEnd();
        }
        return line + offset;
    }
}
