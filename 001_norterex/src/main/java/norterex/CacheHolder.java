/*
 * Keeps one commit cache and returns it while it matches the requested repository path, stays
 * within the size limit and its model is not disposed; otherwise it builds a new one from the
 * factory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CacheHolder {

    /**
     * Read from preferences with a default of 10000; a cache holding more commits than this is
     * rebuilt on the next request.
     */
    private static final int MAX_CACHE_SIZE =
        Preferences.getInt("logchooser.cache",
                                     0, Integer.MAX_VALUE, 10000);

    private CommitCache cache;

    public CommitCache getCache(@NotNull ReviewRef reviewRef, @NotNull CacheFactory factory) {
        // For example, with the default limit a cache of 10001 commits for the same path is
        // replaced rather than reused.
        if (cache != null && cache.getModel().getRepository().getPath().equals(reviewRef.getPath())
            && cache.getCommits().getCount() <= MAX_CACHE_SIZE && !cache.getModel().isDisposed()) {
            return cache;
        }
        cache = factory.createCache();
        // The factory must build the cache for the same path as the request, and Check enforces
        // this.
        Check.isTrue(cache.getModel().getRepository().getPath().equals(reviewRef.getPath()));
        return cache;
    }

    public void clearCache() {
        cache = null;
    }
}
