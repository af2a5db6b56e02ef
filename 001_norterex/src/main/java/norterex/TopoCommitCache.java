package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Caches one BlameLine per commit, including null results. updateShallowCommits must run before
 * any lookup.
 */
public class TopoCommitCache {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.core.commit");

    public static TopoCommitCache create() {
        return new TopoCommitCache();
    }

    /*
     * Stores meta information about commits retrieved from current repository using topological sorting.
     */
    private final Map cache = new HashMap();
    private boolean initialized;
    private Set shallowCommits = new HashSet();

    private TopoCommitCache() {}

    public void updateShallowCommits(@NotNull ConfigReader reader, boolean includeTemplateCommit) {
        initialized = true;

        Set updatedShallowCommits = reader.getShallowCommits();

        // The cache is cleared when the shallow set changes, or always when includeTemplateCommit
        // is true. The stored copy keeps later changes in the reader's set from affecting the next
        // comparison.
        if (!shallowCommits.equals(updatedShallowCommits) || includeTemplateCommit) {
            LOG.warn("Shallow commits have changed, resetting topo commit cache.");
            cache.clear();
        }
        shallowCommits = new HashSet(updatedShallowCommits);
    }

    /**
     * Returns a info from cache. If not available use factory to create one and store it into cache.
     *
     * @param commit Hash of the commit also serving as cache key.
     * @param factory Called to create a new info/commit object if commit is not already cached.
     * @param commitFromCache If true, a null info stored in the cache is returned instead of creating a new one.
     */
    @Nullable
    BlameLine getOrCreateInfo(@NotNull ObjectId commit, @NotNull InfoFactory factory, boolean commitFromCache) {
        if (!initialized) {
            // Lookups before the first updateShallowCommits call throw.
            throw new UnknownTypeException();
        }
        BlameLine info = (BlameLine) cache.get(commit);

        if (info == null) {
            // A cached null is returned only when commitFromCache is true. Otherwise the factory
            // is asked again and its result replaces the entry.
            if (cache.containsKey(commit) && commitFromCache) {
                return null;
            }
            info = factory.createInfo(commit);
            cache.put(commit, info);
        }
        return info;
    }

    public int size() {
        return cache.size();
    }
}
