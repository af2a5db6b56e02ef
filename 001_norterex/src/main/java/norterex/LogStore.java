package norterex;

/** Where the log window keeps what it records about a repository. */
public interface LogStore {
}
