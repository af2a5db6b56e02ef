package norterex;

/** Whether a blame could read all of its file's history. */
public enum BlameGraphState {
    COMPLETE,
    /**
     * Some of the file's history could not be read.
     */
    INCOMPLETE
}
