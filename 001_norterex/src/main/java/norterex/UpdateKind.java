package norterex;

/** What kind of update a log session reports. */
public interface UpdateKind {
}
