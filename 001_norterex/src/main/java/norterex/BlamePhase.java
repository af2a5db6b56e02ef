package norterex;

/** How far a blame has come when its graph is reported. */
public enum BlamePhase {
    /** The file's history is being read; the graph has no lines yet. */
    mainBuilding,
    /**
     * The file's history has been read.
     */
    mainFinished,
    /** The lines of a line of history (the first parents, then each merged branch) have been attributed. */
    mergesBuilding,
    /** All lines are attributed. */
    mergesFinished
}
