/*
 * Holds the limits for one commit-graph build: full() caps it at 1000 commits and is marked
 * unlimited, while limited(depth) keeps the 1000 cap and also records a depth.
 */
package norterex;

class GraphLimits {
    final int maxCommits;
    final int depth;
    final boolean unlimited;

    public static GraphLimits full() {
        return new GraphLimits(1000, 0, true);
    }

    public static GraphLimits limited(int depth) {
        return new GraphLimits(1000, depth, false);
    }

    private GraphLimits(int maxCommits, int depth, boolean unlimited) {
        this.maxCommits = maxCommits;
        this.depth = depth;
        this.unlimited = unlimited;
    }
}
