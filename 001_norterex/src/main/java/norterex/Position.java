package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** Lines of a file as of a commit: from start to end (inclusive), with the line of interest among them. */
public final class Position {

    @NotNull
    private final UrlBuilder file;
    @NotNull
    private final ObjectId commit;
    private final int start;
    private final int end;
    /**
     * Counted like start and end.
     */
    private final int index;

    public Position(@NotNull UrlBuilder file, @NotNull ObjectId commit, int start, int end, int index) {
        this.file = file;
        this.commit = commit;
        this.start = start;
        this.end = end;
        this.index = index;
    }

    @NotNull
    public UrlBuilder getFile() {
        return file;
    }

    @NotNull
    public ObjectId getCommit() {
        return commit;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        // The line of interest is part of equality, so two positions over the same lines but with
        // different lines of interest are not equal.
        return o instanceof Position other && file.equals(other.file) && commit.equals(other.commit) && start == other.start && end == other.end
               && index == other.index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(file, commit, start, end, index);
    }

    @Override
    public String toString() {
        // start and end are 0-based and shown 1-based, e.g. start 0 and end 4 show as "1-5".
        return ObjectIds.shortName(commit) + ":" + file + ":" + (start + 1) + "-" + (end + 1);
    }
}
