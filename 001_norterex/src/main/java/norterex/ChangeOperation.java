package norterex;

/** What happened to an entry that only one side has. */
public enum ChangeOperation {
	/**
	 * The kind tells which of the two sides has the entry.
	 */
	ADD,
	DELETE
}
