package norterex;

import org.jetbrains.annotations.NotNull;

/** A changed range of a file: lines start to end (inclusive) of one side, where the other side has lines otherStart to otherEnd. */
public final class Hunk {

    @NotNull
    private final String kind;
    private final int start;
    private final int end;
    private final int otherStart;
    private final int otherEnd;

    public Hunk(@NotNull String kind, int start, int end, int otherStart, int otherEnd) {
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.otherStart = otherStart;
        this.otherEnd = otherEnd;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getCount() {
        // The ends are inclusive: start 3 and end 5 give 3 lines.
        return end - start + 1;
    }

    /** How many lines later the other side has the range. */
    public int getOffset() {
        // Start 10 and otherStart 14 give 4; the offset is negative when the other side has the
        // range earlier.
        return otherStart - start;
    }

    @Override
    public String toString() {
        // Shown 1-based: a start of 0 prints as 1.
        return kind + " " + (start + 1) + "-" + (end + 1) + " / " + (otherStart + 1) + "-" + (otherEnd + 1);
    }
}
