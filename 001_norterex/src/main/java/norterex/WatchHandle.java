package norterex;

/** A watch that a hosting provider type keeps on an account for a caller. */
public interface WatchHandle {
}
