package norterex;

/** Keeps what views show across refreshes. */
public interface ViewStateCache {
}
