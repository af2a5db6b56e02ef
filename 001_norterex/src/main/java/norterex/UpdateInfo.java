package norterex;

/** The details of a log session's update. */
public interface UpdateInfo {
}
