package norterex;

/**
 * Lines of a block that match lines of a hunk: from start to end around the index in the block, from local start to local end
 * around the local index in the hunk; the similarity is the share of the block that matches.
 */
public final class Match {

    private final int start;
    private final int end;
    private final int index;
    private final int localStart;
    private final int localEnd;
    private final int localIndex;
    private final double similarity;

    /**
     * Values are kept as given; neither the order of the bounds nor the range of the similarity is
     * checked here.
     */
    public Match(int start, int end, int index, int localStart, int localEnd, int localIndex, double similarity) {
        this.start = start;
        this.end = end;
        this.index = index;
        this.localStart = localStart;
        this.localEnd = localEnd;
        this.localIndex = localIndex;
        this.similarity = similarity;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getIndex() {
        return index;
    }

    public int getLocalStart() {
        return localStart;
    }

    public int getLocalEnd() {
        return localEnd;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    /**
     * Share of the block that matches, so 3 matching lines of a 4-line block give 0.75.
     */
    public double getSimilarity() {
        return similarity;
    }
}
