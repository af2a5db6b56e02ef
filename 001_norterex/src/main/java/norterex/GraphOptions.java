package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** How the log graph is walked and what it shows; for a blame's graph, how the file's history is followed. */
public final class GraphOptions {

    /**
     * All parents and no stashes; the blame fields take their defaults.
     */
    public static final GraphOptions DEFAULT = new GraphOptions(false, false);

    private final boolean firstParentOnly;
    private final boolean showStashes;
    private final boolean followRenames;
    @NotNull
    private final HistoryMode historyMode;
    private final boolean ignoreWhitespace;
    private final boolean detectMoves;

    public GraphOptions(boolean firstParentOnly, boolean showStashes) {
        // Log options leave the blame fields at their defaults.
        this(firstParentOnly, showStashes, false, HistoryMode.DEFAULT, false, false);
    }

    /** A blame's: whether renames are followed, which parents of merges, whether whitespace counts and moved lines are found. */
    public GraphOptions(boolean followRenames, @NotNull HistoryMode historyMode, boolean ignoreWhitespace, boolean detectMoves) {
        // Blame options never walk first parents only and never show stashes.
        this(false, false, followRenames, historyMode, ignoreWhitespace, detectMoves);
    }

    private GraphOptions(boolean firstParentOnly, boolean showStashes, boolean followRenames, @NotNull HistoryMode historyMode,
                         boolean ignoreWhitespace, boolean detectMoves) {
        this.firstParentOnly = firstParentOnly;
        this.showStashes = showStashes;
        this.followRenames = followRenames;
        this.historyMode = historyMode;
        this.ignoreWhitespace = ignoreWhitespace;
        this.detectMoves = detectMoves;
    }

    /** Whether only the first parent of a merge is followed. */
    public boolean isFirstParentOnly() {
        return firstParentOnly;
    }

    public boolean isShowStashes() {
        return showStashes;
    }

    /** Lines moved within the file keep the commit that wrote them. */
    public boolean isDetectMoves() {
        return detectMoves;
    }

    @Override
    public boolean equals(Object o) {
        // All six fields count, so options with the same toString may still differ.
        return o instanceof GraphOptions other && firstParentOnly == other.firstParentOnly && showStashes == other.showStashes
               && followRenames == other.followRenames && historyMode == other.historyMode && ignoreWhitespace == other.ignoreWhitespace
               && detectMoves == other.detectMoves;
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstParentOnly, showStashes, followRenames, historyMode, ignoreWhitespace, detectMoves);
    }

    @Override
    public String toString() {
        // Shows only the two log fields: (true, true) gives "first-parent, stashes" and (false,
        // false) gives "all parents".
        return (firstParentOnly ? "first-parent" : "all parents") + (showStashes ? ", stashes" : "");
    }
}
