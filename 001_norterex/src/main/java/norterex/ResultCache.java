package norterex;

/** Caches results computed for a repository's log (e.g. filter matches). */
public interface ResultCache {
}
