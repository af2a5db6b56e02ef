package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import com.miratra.q.core.prop.BooleanProperty;
import org.jetbrains.annotations.NotNull;

/**
 * One blame of a window: computes the blame graph of the request in the background ({@link BlameGenerator}) and hands it
 * through its {@link BlameLoader} to the window's sink, keeping it in the window's cache. Holds the repository while it lives.
 */
final class BlameSession implements BlameListener {

    static final Logger LOGGER = LoggerFactory.getLogger("deepgit.annotate.session");

    @NotNull
    final BlameRequest request;
    @NotNull
    final RepoSession repo;
    @NotNull
    final CommitBlameCache graphCache;
    @NotNull
    final BlameSink blameSink;
    @NotNull
    final BlameOptions options;
    /** The history could not be read completely. */
    volatile boolean incomplete;
    @NotNull
    private final CompareCache cache;
    @NotNull
    private final DialogResultHandler errorSink;
    @NotNull
    private final BlameLoader loader;
    private volatile boolean cancelled;

    BlameSession(@NotNull BlameRequest request, @NotNull CommitBlameCache graphCache, @NotNull BlameSink blameSink, @NotNull CompareCache cache,
                 @NotNull DialogResultHandler errorSink) {
        this.request = request;
        this.options = request.getSettings();
        this.graphCache = graphCache;
        this.blameSink = blameSink;
        this.cache = cache;
        this.errorSink = errorSink;
        final FileLocation location = request.getRepositoryLocation();
        // The repository lock is taken here and held until dispose() closes the session, so every
        // session has to be disposed.
        repo = new RepoSession(location, cache, cache.lock(location.getPath(), errorSink));
        // The token reads the volatile flag, so dispose() on one thread stops the loader on the
        // computing thread. Enabling does nothing.
        loader = new BlameLoader(this, new CancelToken() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public void setEnabled(boolean enabled) {
            }
        });
    }

    /** Computes the blame with the executor. */
    void start(@NotNull Executor executor) {
        // Runs only on the executor. Nothing waits on the task, so failures are logged and shown
        // as status text, not rethrown.
        executor.execute(() -> {
            try {
                final FileLocation location = request.getRepositoryLocation();
                BlameGenerator.blameFile(request, request.getRevision().getCommit(), this, cache, cache.lock(location.getPath(), errorSink), loader.repo);
            } catch (CancelledException e) {
                LOGGER.debug(() -> "Blame of " + request + " cancelled");
            } catch (GitException | RuntimeException e) {
                LOGGER.error("Blame of " + request + " failed", e);
                loader.report("Blame failed: " + e.getMessage());
            }
        });
    }

    /** Stops the computation and lets the repository go. */
    void dispose() {
        // The flag is set before the repository is closed, so the running computation can see it
        // was cancelled.
        cancelled = true;
        repo.close();
    }

    @Override
    public void setStatus(@NotNull String status) {
        loader.report(status);
    }

    /** The request's settings, renames followed as the preference and the repository's {@code diff.renames} say. */
    @NotNull
    @Override
    public BlameOptions getOptions(@NotNull RepoAccess repository) {
        // Renames are followed only if both the preference and the request allow them; the
        // repository config then picks the detection mode.
        final boolean followRenames = ((BooleanProperty) BlameGenerator.renameProperty).getValue() && options.renameDetection != RenameDetection.NONE;
        return new BlameOptions(options.ignoreWhitespace, BlameGenerator.getRenameDetection(repository.getConfig(), followRenames), options.historyMode,
                                options.simplifyHistory, options.detectMoves);
    }

    @Override
    public void graphUpdated(@NotNull CommitBlameGraph graph, @NotNull BlamePhase phase, int processedRoots, int rootCount) {
        // Phases before the merges finish only update the status, e.g. "Blame: <phase> 3/10". The
        // count is left off while rootCount is 0.
        if (phase != BlamePhase.mergesFinished) {
            loader.report("Blame: " + phase + (rootCount > 0 ? " " + processedRoots + "/" + rootCount : ""));
            return;
        }
        // Refs are grouped by the commit they point to. HEAD is left out, and refs that resolve to
        // no commit are skipped.
        final RepoRef refs = RepoRef.fromConfig(repo.getRepo().getConfig(), true);
        final Map<ObjectId, List<RefName>> onCommits = new HashMap<>();
        for (RefName ref : refs.getAllRefs()) {
            final ObjectId commit = refs.commitOf(ref);
            if (commit != null && !ref.equals(RefName.HEAD)) {
                onCommits.computeIfAbsent(commit, id -> new ArrayList<>()).add(ref);
            }
        }
        try {
            // Attach type and position 0 replace whatever is shown.
            loader.apply(graph, BlameGraph.of(graph, onCommits), 0, 0);
        } catch (CancelledException e) {
            LOGGER.debug(() -> "Blame of " + request + " cancelled before it was shown");
        }
    }
}
