package norterex;

/** The index of a log's commits. */
public interface CommitIndex {
}
