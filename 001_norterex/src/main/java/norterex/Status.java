package norterex;

/** The working-tree status that a commit of the log shows (see {@link CommitStore#create}). */
public final class Status {
}
