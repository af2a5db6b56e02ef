package norterex;

/** The views of a repository window that show its history. */
public enum HistoryTab {
    /**
     * The only history view there is.
     */
    history
}
