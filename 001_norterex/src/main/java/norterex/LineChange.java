package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a line was last changed on its way to a revision: in a file revision, at a line of it. */
public final class LineChange {

    @NotNull
    private final Revision revision;
    /**
     * The line's index in that revision, as Line passes it.
     */
    private final int line;

    public LineChange(@NotNull Revision revision, int line) {
        this.revision = revision;
        this.line = line;
    }

    @NotNull
    public Revision getRevision() {
        return revision;
    }

    @Override
    public String toString() {
        return revision + ":" + line;
    }
}
