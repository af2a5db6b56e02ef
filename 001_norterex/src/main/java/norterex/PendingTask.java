package norterex;

/** Work on a repository's log that is scheduled but not done yet. */
public interface PendingTask {
}
