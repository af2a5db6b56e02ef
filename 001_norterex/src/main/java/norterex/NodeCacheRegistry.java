package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The node caches of the program, one per repository, kept while the program runs. */
public final class NodeCacheRegistry implements NodeCacheProvider {

    private static final NodeCacheRegistry INSTANCE = new NodeCacheRegistry();

    private final Map<RepoKey, NodeCache> caches = new HashMap<>();

    private NodeCacheRegistry() {
    }

    @NotNull
    public static NodeCacheRegistry getInstance() {
        return INSTANCE;
    }

    /** The cache of the repository directory. */
    @NotNull
    public NodeCache get(@NotNull Path gitDir) {
        // A new key on each call. The cache is found by key equality, not by key instance.
        return getNodeCache(new RepoKey(gitDir));
    }

    @Override
    @NotNull
    public synchronized NodeCache getNodeCache(@NotNull RepoKey key) {
        // Created on first request and kept until retainAll drops its key. Synchronized because
        // the HashMap is shared.
        return caches.computeIfAbsent(key, k -> new TaskRunner2(Settings2.DEFAULT));
    }

    /** Drops the caches of the repositories that are not among the kept ones. */
    public synchronized void retainAll(@NotNull Collection<RepoKey> kept) {
        // A dropped repository gets a new, empty cache on its next request.
        caches.keySet().retainAll(kept);
    }
}
