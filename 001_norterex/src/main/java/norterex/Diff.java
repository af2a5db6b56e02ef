package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hunks of a file's line diff, on the side of its old content (its revision). */
public class Diff {

    @NotNull
    private final List<Hunk> hunks;
    @Nullable
    private final UrlBuilder oldPath;
    @Nullable
    private final Revision revision;

    /** @param lineDetail the in-line differences, if computed; a diff of hunks only keeps none */
    public Diff(@NotNull List<Hunk> hunks, @Nullable UrlBuilder oldPath, @Nullable Revision revision, @Nullable ChunkVisitor lineDetail) {
        // An immutable copy: later changes to the caller's list are not seen, and null elements
        // throw.
        this.hunks = List.copyOf(hunks);
        this.oldPath = oldPath;
        this.revision = revision;
    }

    @NotNull
    public List<Hunk> getHunks() {
        return hunks;
    }

    @Override
    public String toString() {
        // Null parts print as "null".
        return revision + " (" + oldPath + ") " + hunks;
    }
}
