package norterex;

/** Caches a repository's commit graph nodes between log refreshes. */
public interface NodeCache {
}
