package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/** Compares the changed lines of a line diff character by character. */
final class Differ {

    private Differ() {
    }

    /**
     * For each chunk, compares its lines pairwise (the n-th before line with the n-th after line). Chunks with a line
     * longer than the options allow are not compared in detail and are added to {@code skipped}.
     */
    @NotNull
    public static LineComparison compute(@NotNull TextLines before, @NotNull TextLines after, @NotNull DiffOptions options,
                                         @NotNull List<Chunk> chunks, @NotNull Set<Chunk> skipped, @NotNull Comparison2 comparison,
                                         boolean ignoreCase, boolean ignoreLineEnds, @NotNull DefaultOptions postProc) {
        final TreeMap<Integer, List<Chunk>> beforeLines = new TreeMap<>();
        final TreeMap<Integer, List<Chunk>> afterLines = new TreeMap<>();
        for (Chunk chunk : chunks) {
            // Only min(before, after) lines pair up: 3 removed and 2 added lines give 2 pairs, and
            // the extra line gets no in-line diff.
            final int pairs = Math.min(chunk.getBeforeEnd() - chunk.getBeforeStart(), chunk.getAfterEnd() - chunk.getAfterStart());
            boolean tooLong = false;
            for (int i = 0; i < pairs; i++) {
                // One over-long line on either side skips the whole chunk.
                tooLong |= before.get(chunk.getBeforeStart() + i).length() > options.maxLineLength
                        || after.get(chunk.getAfterStart() + i).length() > options.maxLineLength;
            }
            if (tooLong) {
                skipped.add(chunk);
                continue;
            }
            for (int i = 0; i < pairs; i++) {
                final String left = text(before.get(chunk.getBeforeStart() + i), ignoreLineEnds);
                final String right = text(after.get(chunk.getAfterStart() + i), ignoreLineEnds);
                // The same list is stored for the before line and the after line.
                final List<Chunk> inLine = compareLine(left, right, comparison.getSettings().isIgnoreWhitespace(), ignoreCase, postProc);
                beforeLines.put(chunk.getBeforeStart() + i, inLine);
                afterLines.put(chunk.getAfterStart() + i, inLine);
            }
        }
        // headMap excludes the count itself, so only lines below it are handed out.
        final ChunkVisitor visitor = (beforeSink, afterSink, beforeCount, afterCount) -> {
            beforeLines.headMap(beforeCount).forEach(beforeSink);
            afterLines.headMap(afterCount).forEach(afterSink);
        };
        return new LineComparison(chunks, visitor);
    }

    @NotNull
    private static String text(@NotNull String line, boolean ignoreLineEnds) {
        // Strips line ends the same way as DiffHelper, so they never show up as character changes.
        return ignoreLineEnds ? line.replaceAll("[\r\n]+$", "") : line;
    }

    @NotNull
    private static List<Chunk> compareLine(@NotNull String left, @NotNull String right, boolean ignoreWhitespace, boolean ignoreCase,
                                           @NotNull DefaultOptions postProc) {
        final List<Chunk> chunks;
        try {
            // Compares char by char with Character.toLowerCase when case is ignored.
            chunks = DiffHelper.compare(left.length(), right.length(), (a, b) -> ignoreCase
                    ? Character.toLowerCase(left.charAt(a)) == Character.toLowerCase(right.charAt(b))
                    : left.charAt(a) == right.charAt(b));
        } catch (DiffException e) {
            // When interrupted, the whole line counts as one change.
            return List.of(new Chunk(0, left.length(), 0, right.length()));
        }
        final List<Chunk> result = new ArrayList<>();
        for (Chunk chunk : chunks) {
            // Changes that are only whitespace on both sides are dropped.
            if (ignoreWhitespace && left.substring(chunk.getBeforeStart(), chunk.getBeforeEnd()).isBlank()
                    && right.substring(chunk.getAfterStart(), chunk.getAfterEnd()).isBlank()) {
                continue;
            }
            final Chunk last = result.isEmpty() ? null : result.getLast();
            // The gap is measured on the before side only; closer chunks join and take in the
            // equal text between them. With mergeGap 2, chunks ending at 5 and starting at 6 (gap
            // 1) merge.
            if (last != null && chunk.getBeforeStart() - last.getBeforeEnd() < postProc.mergeGap) {
                result.set(result.size() - 1, new Chunk(last.getBeforeStart(), chunk.getBeforeEnd(), last.getAfterStart(), chunk.getAfterEnd()));
            } else {
                result.add(chunk);
            }
        }
        return result;
    }
}
