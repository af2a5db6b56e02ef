package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Loads the entries of a diff view: reads and decodes both sides and queues the entry for the view. */
abstract class BaseDiffLoader {

    protected static final Logger log = LoggerFactory.getLogger("norterex.diff");
    /**
     * Only this many leading bytes are searched for a NUL. A NUL past byte 8000 leaves the content
     * treated as text.
     */
    private static final int BINARY_PROBE = 8000;

    /** Prepares a side's entry; null if there is nothing to compare. */
    @FunctionalInterface
    interface EntryPreparer {
        @Nullable
        BaseDiffEntry prepare(boolean reload) throws IOException, MissingCredentialException;
    }

    /** Makes the entry from both sides' contents and states. */
    @FunctionalInterface
    interface EntryFactory<E extends BaseDiffEntry> {
        @NotNull
        E create(@NotNull DiffInput left, @NotNull DiffInput right, boolean leftIndexed, boolean rightIndexed, @Nullable String baseRevision,
                 @Nullable ContentOptions leftOptions, @Nullable ContentOptions rightOptions, @Nullable EolConversion leftEol,
                 @Nullable EolConversion rightEol, @NotNull BlankLines leftState, @NotNull BlankLines rightState,
                 @NotNull BlankLines leftBlank, @NotNull BlankLines rightBlank, boolean contentChanged);
    }

    /** A side's content: its bytes and, unless binary, its text lines (line ends kept). */
    static final class Content implements DiffInput {
        @Nullable
        final byte[] data;
        @Nullable
        final TextLines lines;

        Content(@Nullable byte[] data, @Nullable TextLines lines) {
            this.data = data;
            this.lines = lines;
        }

        @Override
        public boolean isEmpty() {
            // Only a missing side is empty; a zero-length file still has data.
            return data == null;
        }
    }

    /** The loaded entries with the highlighter to show them with, as (entry, highlighter) pairs, oldest first. */
    @NotNull
    private final List queue;
    @NotNull
    private final TaskRunner runner;
    @NotNull
    private final Hooks hooks;

    protected BaseDiffLoader(@NotNull List queue, @NotNull TaskRunner runner, @NotNull Hooks hooks) {
        this.queue = queue;
        this.runner = runner;
        this.hooks = hooks;
    }

    /** The factory of the entries of one side. */
    protected abstract BaseDiffFactory createReader(@NotNull DiffSide side, @NotNull DiffContext context);

    /**
     * Prepares the entry and queues it for the side's view ({@code replace}: in place of the queued ones of the same file);
     * false if there is nothing to show, the load was cancelled or the side no longer shows the file.
     */
    protected boolean loadDiff(@Nullable EntryPreparer preparer, @NotNull FileSide side, @Nullable Highlighter highlighter,
                               boolean reload, boolean replace, @NotNull CancelToken token) throws IOException, MissingCredentialException {
        if (preparer == null) {
            return false;
        }
        final BaseDiffEntry entry;
        // onStop runs even when prepare throws.
        hooks.onStart();
        try {
            entry = preparer.prepare(reload);
        } finally {
            hooks.onStop();
        }
        // Checked after preparing, so a result that arrives after cancellation or after the side
        // changed file is dropped.
        if (entry == null || token.isCancelled() || !side.isValid()) {
            return false;
        }
        synchronized (queue) {
            if (replace) {
                // Every queued item must be a CacheRequest whose first element is an entry, or the
                // cast fails. Replacing keeps only the newest entry per file.
                queue.removeIf(queued -> entry.matches((BaseDiffEntry) ((CacheRequest) queued).first));
            }
            queue.add(new CacheRequest(entry, highlighter));
        }
        return true;
    }

    /** Reads both sides (through the cache unless {@code reload}), decodes them and makes the entry; null when cancelled. */
    @Nullable
    protected static <E extends BaseDiffEntry> E buildEntry(@NotNull FileCache cache, @NotNull Codec leftCodec, @NotNull Codec rightCodec,
                                                            @NotNull Codec leftFallback, @NotNull Codec rightFallback,
                                                            @Nullable ContentReader left, @Nullable ContentReader right,
                                                            @Nullable BlankLines expected, @Nullable BlankLines spare,
                                                            @Nullable BlankLines leftState, @Nullable BlankLines rightState,
                                                            boolean leftIndexed, boolean rightIndexed, @NotNull CancelToken token,
                                                            @NotNull EntryFactory<E> factory, boolean reload) throws IOException {
        // Each read is skipped once cancelled, so the right side is not read if cancellation comes
        // during the left read.
        final byte[] leftData = left != null && !token.isCancelled() ? cache.read(left, reload) : null;
        final byte[] rightData = right != null && !token.isCancelled() ? cache.read(right, reload) : null;
        if (token.isCancelled()) {
            return null;
        }
        // If either side is binary, neither is decoded. Both then get null lines and EOL, and
        // their blank-line state falls back to spare or NONE.
        final boolean binary = isBinary(leftData) || isBinary(rightData);
        final String leftText = binary ? null : decode(leftData, leftCodec, leftFallback);
        final String rightText = binary ? null : decode(rightData, rightCodec, rightFallback);
        final BlankLines leftBlank = blankLinesOf(leftText, spare);
        // Only a missing right side takes expected; a missing left side uses spare or NONE.
        final BlankLines rightBlank = rightData == null && expected != null ? expected : blankLinesOf(rightText, spare);
        // Change is judged on raw bytes, so two missing sides are equal and a re-encoding counts
        // as a change. Base revision and options are always null here. Unset states default to the
        // computed blank-line states.
        return factory.create(new Content(leftData, linesOf(leftText)), new Content(rightData, linesOf(rightText)), leftIndexed, rightIndexed,
                null, null, null, eolOf(leftText), eolOf(rightText), leftState != null ? leftState : leftBlank,
                rightState != null ? rightState : rightBlank, leftBlank, rightBlank, !Arrays.equals(leftData, rightData));
    }

    private static boolean isBinary(@Nullable byte[] data) {
        if (data != null) {
            for (int i = 0; i < Math.min(data.length, BINARY_PROBE); i++) {
                if (data[i] == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    private static String decode(@Nullable byte[] data, @NotNull Codec codec, @NotNull Codec fallback) throws IOException {
        if (data == null) {
            return null;
        }
        // When the side's codec gives null, the fallback decodes instead with its flag set.
        final String text = codec.decode(data, false);
        return text != null ? text : fallback.decode(data, true);
    }

    /** NONE for a missing side, SPECIAL for text that ends in blank lines, else DEFAULT. */
    @NotNull
    private static BlankLines blankLinesOf(@Nullable String text, @Nullable BlankLines missing) {
        if (text == null) {
            return missing != null ? missing : BlankLines.NONE;
        }
        // The -1 limit keeps trailing empty strings: "a\n\n" gives ["a","",""], which is SPECIAL.
        // "a\n" gives only two elements, which is DEFAULT.
        final String[] lines = text.split("\n", -1);
        return lines.length > 2 && lines[lines.length - 1].isEmpty() && BlankLines.isBlank(lines[lines.length - 2])
                ? BlankLines.SPECIAL : BlankLines.DEFAULT;
    }

    @Nullable
    private static EolConversion eolOf(@Nullable String text) {
        // Text without a line break, even non-empty, has no EOL.
        if (text == null || text.indexOf('\n') < 0) {
            return null;
        }
        // A single CRLF marks the whole text CRLF, even if other lines end in LF.
        return text.contains("\r\n") ? EolConversion.CRLF : EolConversion.LF;
    }

    @Nullable
    private static TextLines linesOf(@Nullable String text) {
        if (text == null) {
            return null;
        }
        final List<String> lines = new ArrayList<>();
        int start = 0;
        // Each line keeps its '\n': "a\nb" gives ["a\n","b"] and "a\n" gives ["a\n"]. Empty text
        // gives no lines.
        for (int end; (end = text.indexOf('\n', start)) >= 0; start = end + 1) {
            lines.add(text.substring(start, end + 1));
        }
        if (start < text.length()) {
            lines.add(text.substring(start));
        }
        return TextLines.of(lines);
    }
}
