package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Gives each repository one {@link NodeHandle}. */
public final class NodeHandleFactory {

    private static final NodeHandleFactory INSTANCE = new NodeHandleFactory();

    private final Map<RepoKey, NodeHandle> handles = new HashMap<>();

    private NodeHandleFactory() {
    }

    @NotNull
    public static NodeHandleFactory get() {
        return INSTANCE;
    }

    @NotNull
    public synchronized NodeHandle create(@NotNull RepoKey key) {
        // One handle per key, made on first request and kept while the program runs, so handles
        // can be compared by identity.
        return handles.computeIfAbsent(key, NodeHandle::new);
    }
}
