package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Line diff of two texts into chunks (Myers' O(ND) algorithm in linear space). */
final class DiffHelper {

    /** Whether element {@code a} of the before side equals element {@code b} of the after side. */
    interface Matcher {
        boolean matches(int a, int b);
    }

    @NotNull
    private final List<Chunk> chunks;

    private DiffHelper(@NotNull List<Chunk> chunks) {
        this.chunks = chunks;
    }

    @NotNull
    public List<Chunk> getChunks() {
        return chunks;
    }

    /** Compares the texts line by line; line ends, case and (by the settings) whitespace as asked. */
    @NotNull
    public static DiffHelper diff(@NotNull TextLines before, @NotNull TextLines after, @NotNull ComparisonSettings settings,
                                  boolean ignoreCase, boolean ignoreLineEnds) throws DiffException {
        // One map for both sides, so equal lines of either text get the same id and the diff
        // compares ints, not strings.
        final Map<String, Integer> ids = new HashMap<>();
        final int[] a = lineIds(before, ids, settings, ignoreCase, ignoreLineEnds);
        final int[] b = lineIds(after, ids, settings, ignoreCase, ignoreLineEnds);
        return new DiffHelper(compare(a.length, b.length, (x, y) -> a[x] == b[y]));
    }

    /** The chunks in order, touching or overlapping ones merged, empty ones left out. */
    @NotNull
    public static List<Chunk> normalize(@NotNull List<Chunk> chunks) {
        final List<Chunk> sorted = new ArrayList<>(chunks);
        // Order by before start, then by after start; the merge below only looks at the previous
        // chunk.
        sorted.sort((c1, c2) -> c1.getBeforeStart() != c2.getBeforeStart() ? Integer.compare(c1.getBeforeStart(), c2.getBeforeStart())
                : Integer.compare(c1.getAfterStart(), c2.getAfterStart()));
        final List<Chunk> result = new ArrayList<>();
        for (Chunk chunk : sorted) {
            // A chunk empty on both sides changes nothing and is dropped.
            if (chunk.getBeforeStart() == chunk.getBeforeEnd() && chunk.getAfterStart() == chunk.getAfterEnd()) {
                continue;
            }
            final Chunk last = result.isEmpty() ? null : result.getLast();
            // Touching counts as overlapping (<=): chunks 0-2/0-1 and 2-3/1-1 become 0-3/0-1.
            if (last != null && chunk.getBeforeStart() <= last.getBeforeEnd() && chunk.getAfterStart() <= last.getAfterEnd()) {
                result.set(result.size() - 1, new Chunk(last.getBeforeStart(), Math.max(last.getBeforeEnd(), chunk.getBeforeEnd()),
                        last.getAfterStart(), Math.max(last.getAfterEnd(), chunk.getAfterEnd())));
            } else {
                result.add(chunk);
            }
        }
        return result;
    }

    /** The changed ranges between {@code n} before and {@code m} after elements; an interrupted thread stops it. */
    @NotNull
    static List<Chunk> compare(int n, int m, @NotNull Matcher matcher) throws DiffException {
        // The d loop goes up to (n+m+1)/2 and reads diagonals k-1 and k+1, so indexes run from
        // offset-(n+m+1) to offset+(n+m+1). With n=3, m=2 that gives offset 6, size 13 and indexes
        // 0..12.
        final int size = 2 * (n + m) + 3;
        final List<Chunk> chunks = new ArrayList<>();
        // Both arrays are shared by every recursive call; middle resets only the slot it reads
        // first.
        new Myers(matcher, new int[size], new int[size], n + m + 1).compare(0, n, 0, m, chunks);
        return normalize(chunks);
    }

    @NotNull
    private static int[] lineIds(@NotNull TextLines lines, @NotNull Map<String, Integer> ids, @NotNull ComparisonSettings settings,
                                 boolean ignoreCase, boolean ignoreLineEnds) {
        final int[] result = new int[lines.size()];
        for (int i = 0; i < result.length; i++) {
            String line = lines.get(i);
            if (ignoreLineEnds) {
                // Drops only trailing CR/LF, so "a\r\n" and "a\n" get the same id.
                line = line.replaceAll("[\r\n]+$", "");
            }
            if (settings.isIgnoreWhitespace()) {
                // Removes every run of spaces and tabs, inside the line too: "a b" and "ab" match.
                line = line.replaceAll("[ \t]+", "");
            }
            if (ignoreCase) {
                line = line.toLowerCase(Locale.ROOT);
            }
            // Ids are handed out 0, 1, 2... in the order lines are first seen.
            result[i] = ids.computeIfAbsent(line, key -> ids.size());
        }
        return result;
    }

    private record Myers(Matcher matcher, int[] forward, int[] backward, int offset) {

        void compare(int aStart, int aEnd, int bStart, int bEnd, List<Chunk> out) throws DiffException {
            // Trimming the common prefix and suffix here means middle gets a range whose first and
            // last elements differ.
            while (aStart < aEnd && bStart < bEnd && matcher.matches(aStart, bStart)) {
                aStart++;
                bStart++;
            }
            while (aStart < aEnd && bStart < bEnd && matcher.matches(aEnd - 1, bEnd - 1)) {
                aEnd--;
                bEnd--;
            }
            // With one side empty the rest is a single insertion or deletion.
            if (aStart == aEnd || bStart == bEnd) {
                if (aStart < aEnd || bStart < bEnd) {
                    out.add(new Chunk(aStart, aEnd, bStart, bEnd));
                }
                return;
            }
            // Checked once per level of recursion, before the costly search.
            if (Thread.currentThread().isInterrupted()) {
                throw new DiffException("Comparison interrupted");
            }
            final long split = middle(aStart, aEnd, bStart, bEnd);
            final int x = (int) (split >> 32);
            final int y = (int) split;
            // Chunks come out in order but may touch; compare merges them through normalize.
            compare(aStart, aStart + x, bStart, bStart + y, out);
            compare(aStart + x, aEnd, bStart + y, bEnd, out);
        }

        /** A point (x << 32 | y, relative to the starts) that an optimal path passes, strictly inside the range. */
        private long middle(int aStart, int aEnd, int bStart, int bEnd) {
            final int n = aEnd - aStart;
            final int m = bEnd - bStart;
            final int delta = n - m;
            // With an odd delta the paths can first meet in a forward pass; with an even one, in a
            // backward pass.
            final boolean odd = (delta & 1) != 0;
            forward[offset + 1] = 0;
            backward[offset + 1] = 0;
            for (int d = 0; d <= (n + m + 1) / 2; d++) {
                for (int k = -d; k <= d; k += 2) {
                    // Step down from diagonal k+1 or right from k-1, whichever reaches further.
                    int x = k == -d || k != d && forward[offset + k - 1] < forward[offset + k + 1] ? forward[offset + k + 1] : forward[offset + k - 1] + 1;
                    int y = x - k;
                    while (x < n && y < m && matcher.matches(aStart + x, bStart + y)) {
                        x++;
                        y++;
                    }
                    forward[offset + k] = x;
                    // Forward diagonal k is backward diagonal delta - k.
                    final int reverse = delta - k;
                    if (odd && reverse >= -(d - 1) && reverse <= d - 1 && x + backward[offset + reverse] >= n) {
                        return (long) x << 32 | y;
                    }
                }
                for (int k = -d; k <= d; k += 2) {
                    int x = k == -d || k != d && backward[offset + k - 1] < backward[offset + k + 1] ? backward[offset + k + 1] : backward[offset + k - 1] + 1;
                    int y = x - k;
                    while (x < n && y < m && matcher.matches(aEnd - 1 - x, bEnd - 1 - y)) {
                        x++;
                        y++;
                    }
                    backward[offset + k] = x;
                    final int ahead = delta - k;
                    if (!odd && ahead >= -d && ahead <= d && x + forward[offset + ahead] >= n) {
                        // Backward x and y count from the ends, so they are turned back into
                        // offsets from the starts.
                        return (long) (n - x) << 32 | (m - y);
                    }
                }
            }
            // Myers' bound: the two searches meet by d = ceil((n+m)/2), so this is not reached.
            throw new IllegalStateException("no middle snake");
        }
    }
}
