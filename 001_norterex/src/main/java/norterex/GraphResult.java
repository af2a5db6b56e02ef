package norterex;

/** What computing a log graph came to. */
public interface GraphResult {
}
