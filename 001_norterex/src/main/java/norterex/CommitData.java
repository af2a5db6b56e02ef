package norterex;

/** A commit's details as cached in text form (see {@link CommitStore#createFromText}). */
public final class CommitData {
}
