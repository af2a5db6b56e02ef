package norterex;

/** How the log graph is walked and what it shows. */
public final class GraphOptions {

    public static final GraphOptions DEFAULT = new GraphOptions(false, false);

    private final boolean firstParentOnly;
    private final boolean showStashes;

    public GraphOptions(boolean firstParentOnly, boolean showStashes) {
        this.firstParentOnly = firstParentOnly;
        this.showStashes = showStashes;
    }

    /** Whether only the first parent of a merge is followed. */
    public boolean isFirstParentOnly() {
        return firstParentOnly;
    }

    public boolean isShowStashes() {
        return showStashes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GraphOptions other && firstParentOnly == other.firstParentOnly && showStashes == other.showStashes;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(firstParentOnly) * 31 + Boolean.hashCode(showStashes);
    }

    @Override
    public String toString() {
        return (firstParentOnly ? "first-parent" : "all parents") + (showStashes ? ", stashes" : "");
    }
}
