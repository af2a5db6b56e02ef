package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where lines of a file came from: the lines (position) and the source lines they match, how similar they are. */
public final class Origin {

    @NotNull
    private final Position position;
    @NotNull
    private final Position sourcePosition;
    /**
     * Only copyWith keeps it. create always sets null, and copyOf drops it.
     */
    @Nullable
    private final Position previousPosition;
    /**
     * Boxed, but every factory here passes a double, so it is set on all origins made here.
     */
    @Nullable
    private final Double similarity;
    @NotNull
    private final OriginKind kind;

    private Origin(@NotNull Position position, @NotNull Position sourcePosition, @Nullable Position previousPosition,
                   @Nullable Double similarity, @NotNull OriginKind kind) {
        this.position = position;
        this.sourcePosition = sourcePosition;
        this.previousPosition = previousPosition;
        this.similarity = similarity;
        this.kind = kind;
    }

    /** Lines moved from the source; a similarity of 1 means all of them match. */
    @NotNull
    public static Origin create(@NotNull Position position, @NotNull Position sourcePosition, double similarity) {
        // Origins made here are always MOVE.
        return new Origin(position, sourcePosition, null, similarity, OriginKind.MOVE);
    }

    /** The origin without the position it had before. */
    @NotNull
    public static Origin copyOf(@NotNull Origin origin) {
        // Keeps the positions, similarity and kind; only previousPosition is dropped.
        return new Origin(origin.position, origin.sourcePosition, null, origin.similarity, origin.kind);
    }

    @NotNull
    public static Origin copyWith(@NotNull Origin origin, double similarity) {
        // Keeps everything, including previousPosition, and replaces only the similarity.
        return new Origin(origin.position, origin.sourcePosition, origin.previousPosition, similarity, origin.kind);
    }

    /** The same lines of the same file and commit. */
    public static boolean samePosition(@NotNull Position a, @NotNull Position b) {
        return a.getFile().equals(b.getFile()) && a.getCommit().equals(b.getCommit()) && a.getStart() == b.getStart() && a.getEnd() == b.getEnd();
    }

    @NotNull
    public Position getPosition() {
        return position;
    }

    @NotNull
    public Position getSourcePosition() {
        return sourcePosition;
    }

    @Nullable
    public Position getPreviousPosition() {
        return previousPosition;
    }

    @Nullable
    public Double getSimilarity() {
        return similarity;
    }

    @NotNull
    public OriginKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return kind + " " + position + " from " + sourcePosition + " (" + similarity + ")";
    }
}
