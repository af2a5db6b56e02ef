package norterex;

/** Is told when the log's entries are rebuilt, e.g. to put the working tree's entry on top. */
public interface LogUpdateListener {
}
