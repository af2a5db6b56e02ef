package norterex;

import org.jetbrains.annotations.NotNull;

/** A row of a blame view: a line of the revision shown, with where it comes from. */
public final class AnnotationRow {

    @NotNull
    private final Line line;

    public AnnotationRow(@NotNull Line line) {
        this.line = line;
    }

    @NotNull
    public Line getLine() {
        return line;
    }

    /** The file revision that wrote the line, and its line there. */
    @NotNull
    public OriginSource getSource() {
        // Made anew on each call from the line's source commit, path and line number; nothing is
        // cached.
        return new OriginSource(FileInfo.entryOf(new Revision(line.getSourceCommit().getId(), line.getSourcePath())), line.getSourceLine());
    }
}
