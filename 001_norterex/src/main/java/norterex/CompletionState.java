package norterex;

/** How far a commit of a blame history is: its lines attributed, or also those of the merges into it. */
enum CompletionState {
    /**
     * Only the commit's own lines are attributed so far.
     */
    processed,
    /**
     * The lines of the merges into the commit are attributed too.
     */
    completed
}
