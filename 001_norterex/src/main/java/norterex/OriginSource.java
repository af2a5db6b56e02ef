package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a line of a blame comes from: the file revision that wrote it (as a file entry), and its line there. */
public final class OriginSource {

    @NotNull
    private final RenameEntry file;
    private final int line;

    public OriginSource(@NotNull RenameEntry file, int line) {
        this.file = file;
        this.line = line;
    }

    @NotNull
    public RenameEntry getFile() {
        return file;
    }

    public int getLine() {
        return line;
    }

    @Override
    public boolean equals(Object o) {
        // Only the file's revision and the line count. Sources with different file entries for the
        // same revision are equal.
        return o instanceof OriginSource other && file.getRevision().equals(other.file.getRevision()) && line == other.line;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal sources hash alike.
        return file.getRevision().hashCode() * 31 + line;
    }

    @Override
    public String toString() {
        return file.getRevision() + ":" + line;
    }
}
