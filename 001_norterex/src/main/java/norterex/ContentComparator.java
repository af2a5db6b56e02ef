package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads both sides of a file change and their line diff (the change's own, if computed) and hands them to the callback. */
final class ContentComparator implements Task {

    private static final Logger log = LoggerFactory.getLogger("deepgit.updating");
    private static final ContentLoader LOADER = new ContentLoader(false);

    @NotNull
    private final FileChange change;
    @Nullable
    private final Revision before;
    @Nullable
    private final Revision after;
    @Nullable
    private final ContentDiff diff;
    @NotNull
    private final FileLocation repo;
    @NotNull
    private final Charset charset;
    @NotNull
    private final CompareCache cache;
    @NotNull
    private final DiffConfig options;
    @NotNull
    private final CompareCallback callback;
    @NotNull
    private final DialogResultHandler errorSink;

    ContentComparator(@NotNull FileChange change, @Nullable Revision before, @Nullable Revision after, @Nullable ContentDiff diff,
                      @NotNull FileLocation repo, @NotNull Charset charset, @NotNull CompareCache cache, @NotNull DiffConfig options,
                      @NotNull CompareCallback callback, @NotNull DialogResultHandler errorSink) {
        this.change = change;
        this.before = before;
        this.after = after;
        this.diff = diff;
        this.repo = repo;
        this.charset = charset;
        this.cache = cache;
        this.options = options;
        this.callback = callback;
        this.errorSink = errorSink;
    }

    @Override
    public String getName() {
        return "Compare-Content";
    }

    @Override
    public void execute(@NotNull CancelToken cancelToken) throws MissingCredentialException {
        final DiffResult result;
        // The repository lock is held while both sides are read and diffed, and is released when
        // the session closes.
        try (RepoSession session = new RepoSession(repo, cache, cache.lock(repo.getPath(), errorSink))) {
            final RepoAccess access = session.getRepo();
            final List<String> beforeLines = readLines(before, access);
            final List<String> afterLines = readLines(after, access);
            // Checked after reading, so a cancel stops before the diff is computed.
            MissingCredentialException.check(cancelToken);
            ContentDiff blocks = diff;
            // A diff is computed only if none was given and both sides exist and were loaded; an
            // added or deleted file gets none.
            if (blocks == null && before != null && after != null && beforeLines != null && afterLines != null) {
                blocks = ModificationsPopulator.computeChange(before, after, access, options, false, LOADER);
            }
            result = new DiffResult(beforeLines, afterLines, blocks, commitOf(before, access), commitOf(after, access));
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            // The error goes to the sink, and nothing is delivered to the callback.
            ErrorReporter.report(e, true, errorSink);
            return;
        }
        final Runnable deliver = () -> {
            // The callback may have been disposed by the time this runs.
            if (!callback.isDisposed()) {
                callback.onCompareResult(change, result);
            }
        };
        // Without a UI, the result is delivered on the calling thread.
        if (Hook.isInteractive()) {
            Hook.runInUi(deliver);
        } else {
            deliver.run();
        }
    }

    @Nullable
    private List<String> readLines(@Nullable Revision revision, @NotNull RepoAccess access) throws IOException {
        // A missing revision, or content that couldn't be loaded, gives null rather than an empty
        // list.
        final LoadedContent content = revision != null ? ContentLoader.load(revision, access, LOADER) : null;
        if (content == null) {
            return null;
        }
        final List<String> lines = new ArrayList<>();
        for (int i = 0; i < content.content.getLineCount(); i++) {
            // Each line's bytes are decoded with the given charset, not the platform default.
            lines.add(new String(content.content.getLine(i).getBytes(), charset));
        }
        return lines;
    }

    @Nullable
    private static CommitInfo commitOf(@Nullable Revision revision, @NotNull RepoAccess access) {
        // Null when there is no revision; otherwise whatever findCommit gives.
        return revision != null ? access.getConfig().findCommit(revision.getCommit()) : null;
    }
}
