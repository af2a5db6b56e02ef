package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Hands a blame computation's reports to a {@link BlameListener}, while the repository session is open. */
final class BlameListenerAdapter implements BlameUpdateListener {

    private static final Logger LOG = LoggerFactory.getLogger("deepgit.annotate.listener");

    @NotNull
    private final BlameListener listener;
    @NotNull
    private final NodeCache nodeCache;
    @NotNull
    private final ObjectId cacheKey;
    @NotNull
    private final RepoSession session;

    BlameListenerAdapter(@NotNull BlameListener listener, @NotNull NodeCache nodeCache, @NotNull ObjectId cacheKey, @NotNull RepoSession session) {
        this.listener = listener;
        this.nodeCache = nodeCache;
        this.cacheKey = cacheKey;
        this.session = session;
    }

    @Override
    public void setStatus(@NotNull String status) {
        listener.setStatus(status);
    }

    @Override
    public void graphUpdated(@NotNull CommitBlameGraph graph, @NotNull BlamePhase phase, int processedRoots, int rootCount, @NotNull Map entries)
            throws MissingCredentialException {
        // The lambda builds the message only when debug logging is on. It reads the session's
        // repository, so the session must still be open.
        LOG.debug(() -> "Blame " + cacheKey + " of " + session.getRepo().getConfig().getDirectory() + ": " + phase + " (" + processedRoots + "/"
                        + rootCount + "), " + entries.size() + " commits of the file's history in " + nodeCache);
        // The entries are used for the log only and are not passed on.
        listener.graphUpdated(graph, phase, processedRoots, rootCount);
    }
}
