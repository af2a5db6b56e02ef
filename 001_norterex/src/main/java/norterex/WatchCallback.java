package norterex;

/** Told about changes of a watched hosting account. */
public interface WatchCallback {
}
