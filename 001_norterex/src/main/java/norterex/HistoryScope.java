package norterex;

/** Where a log shows a commit: in the history, at the refs, among the stashes, or in the reflog. */
public enum HistoryScope {
    history,
    refs,
    stashes,
    reflog
}
