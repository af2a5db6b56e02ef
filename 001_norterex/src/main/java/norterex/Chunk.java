package norterex;

/** A changed range of a comparison: {@code [beforeStart, beforeEnd)} on the before side replaced by {@code [afterStart, afterEnd)}. */
public final class Chunk {

    private final int beforeStart;
    private final int beforeEnd;
    private final int afterStart;
    private final int afterEnd;

    public Chunk(int beforeStart, int beforeEnd, int afterStart, int afterEnd) {
        this.beforeStart = beforeStart;
        this.beforeEnd = beforeEnd;
        this.afterStart = afterStart;
        this.afterEnd = afterEnd;
    }

    public int getBeforeStart() {
        return beforeStart;
    }

    public int getBeforeEnd() {
        return beforeEnd;
    }

    public int getAfterStart() {
        return afterStart;
    }

    public int getAfterEnd() {
        return afterEnd;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chunk other && beforeStart == other.beforeStart && beforeEnd == other.beforeEnd
                && afterStart == other.afterStart && afterEnd == other.afterEnd;
    }

    @Override
    public int hashCode() {
        // Overflow only wraps the int; equal chunks still get equal hashes, as equals compares the
        // same four fields.
        return ((beforeStart * 31 + beforeEnd) * 31 + afterStart) * 31 + afterEnd;
    }

    @Override
    public String toString() {
        // For example, [2,5)->[2,3) replaces three before positions by one; equal start and end
        // means an empty range.
        return "[" + beforeStart + "," + beforeEnd + ")->[" + afterStart + "," + afterEnd + ")";
    }
}
