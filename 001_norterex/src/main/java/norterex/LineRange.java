package norterex;

/**
 * A changed range of a two-sided diff: lines leftStart to leftEnd of the left side stand where the right side has lines
 * rightStart to rightEnd (inclusive; a side without lines there has its end one before its start).
 */
public final class LineRange {

    private final int leftStart;
    private final int leftEnd;
    private final int rightStart;
    private final int rightEnd;

    public LineRange(int leftStart, int leftEnd, int rightStart, int rightEnd) {
        this.leftStart = leftStart;
        this.leftEnd = leftEnd;
        this.rightStart = rightStart;
        this.rightEnd = rightEnd;
    }

    public int getLeftStart() {
        return leftStart;
    }

    public int getLeftEnd() {
        return leftEnd;
    }

    public int getRightStart() {
        return rightStart;
    }

    public int getRightEnd() {
        return rightEnd;
    }
}
