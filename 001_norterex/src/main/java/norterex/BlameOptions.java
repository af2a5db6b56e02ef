package norterex;

import org.jetbrains.annotations.NotNull;

/** How a blame is computed. */
public final class BlameOptions {

    /** Whitespace counts, renames are followed, merges as git simplifies a path's history, no moves detected. */
    public static final BlameOptions DEFAULT = new BlameOptions(false, RenameDetection.RENAMES, HistoryMode.DEFAULT, true, false);

    /**
     * False means whitespace changes count as changes.
     */
    public final boolean ignoreWhitespace;
    @NotNull
    public final RenameDetection renameDetection;
    @NotNull
    public final HistoryMode historyMode;
    /** Merges that kept one parent's version are left out of the file's history. */
    public final boolean simplifyHistory;
    /** Lines moved within the file keep the commit that wrote them. */
    public final boolean detectMoves;

    /**
     * DEFAULT passes false, RENAMES, DEFAULT, true, false in this parameter order.
     */
    public BlameOptions(boolean ignoreWhitespace, @NotNull RenameDetection renameDetection, @NotNull HistoryMode historyMode,
                        boolean simplifyHistory, boolean detectMoves) {
        this.ignoreWhitespace = ignoreWhitespace;
        this.renameDetection = renameDetection;
        this.historyMode = historyMode;
        this.simplifyHistory = simplifyHistory;
        this.detectMoves = detectMoves;
    }
}
