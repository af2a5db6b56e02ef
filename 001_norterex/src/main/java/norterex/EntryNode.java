package norterex;

/** An entry (repository or group) in the repositories list. */
public interface EntryNode {
}
