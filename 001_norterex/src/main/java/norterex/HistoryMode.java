package norterex;

/** Which parents a file's history follows at merges. */
public enum HistoryMode {
    /** As git simplifies a path's history: a merge that kept one parent's version follows only that parent. */
    DEFAULT,
    /** A merge follows each parent that has the file, also where it kept one parent's version. */
    FOLLOW_MERGES
}
