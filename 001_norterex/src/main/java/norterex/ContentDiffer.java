package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Diffs two texts line by line (Myers); writes the removed and added lines and notes whether one of them matches. */
final class ContentDiffer {

    private final Map<String, Integer> lineIds;
    private final boolean[] matches;
    private final Predicate predicate;

    /**
     * matches is a one-element flag that is set once any written line passes the predicate and is
     * never cleared here; lineIds hands out line ids and is shared across calls.
     */
    ContentDiffer(Map<String, Integer> lineIds, boolean[] matches, Predicate predicate) {
        this.lineIds = lineIds;
        this.matches = matches;
        this.predicate = predicate;
    }

    void diff(InputStream left, InputStream right, String charsetName, Writer out) throws IOException {
        final List<String> a = readLines(left, charsetName);
        final List<String> b = readLines(right, charsetName);
        // Lines become ints so the search compares ids, not strings; equal texts get equal ids
        // through the shared map.
        final int[] x0 = idsOf(a);
        final int[] y0 = idsOf(b);
        final int n = x0.length;
        final int m = y0.length;
        // offset turns diagonal k (-(n+m)..n+m) into an array index. Example: n=2, m=3 gives
        // offset 6 and 13 slots, and k±1 stays within 0..12.
        final int offset = n + m + 1;
        final int[] v = new int[2 * offset + 1];
        final List<int[]> trace = new ArrayList<>();
        search:
        for (int d = 0; d <= n + m; d++) {
            // This is a snapshot of v before round d, so backtracking at d sees where every
            // diagonal ended after round d-1.
            trace.add(v.clone());
            for (int k = -d; k <= d; k += 2) {
                // Step down (an added line, from k+1) on the lower edge or when k+1 reached
                // further; otherwise step right (a removed line, from k-1).
                int x = k == -d || k != d && v[offset + k - 1] < v[offset + k + 1] ? v[offset + k + 1] : v[offset + k - 1] + 1;
                int y = x - k;
                // Follow the run of equal lines without counting an edit.
                while (x < n && y < m && x0[x] == y0[y]) {
                    x++;
                    y++;
                }
                v[offset + k] = x;
                // Both ends are reached, so d edits suffice; later rounds are never recorded.
                if (x >= n && y >= m) {
                    break search;
                }
            }
        }

        final List<String> edits = new ArrayList<>();
        int x = n;
        int y = m;
        // Round 0 has no edit, only the leading equal lines, so backtracking stops before it.
        for (int d = trace.size() - 1; d > 0; d--) {
            final int[] vd = trace.get(d);
            final int k = x - y;
            // This repeats the forward choice to learn which diagonal this point came from.
            final int prevK = k == -d || k != d && vd[offset + k - 1] < vd[offset + k + 1] ? k + 1 : k - 1;
            final int prevX = vd[offset + prevK];
            final int prevY = prevX - prevK;
            while (x > prevX && y > prevY) {
                x--;
                y--;
            }
            // Still on prevX means the step was down, which adds b[y-1].
            if (x == prevX) {
                y--;
                edits.add("+" + b.get(y));
            } else {
                x--;
                edits.add("-" + a.get(x));
            }
        }
        // Edits were collected from the end, so they are written in reverse. Only removed and
        // added lines are written; equal lines are not.
        for (int i = edits.size() - 1; i >= 0; i--) {
            final String edit = edits.get(i);
            // Drop the +/- prefix before testing.
            matches[0] |= predicate.test(edit.substring(1));
            out.write(edit);
            out.write('\n');
        }
        // The writer is flushed but not closed; the caller owns it.
        out.flush();
    }

    private static List<String> readLines(InputStream stream, String charsetName) throws IOException {
        // The reader is not closed, so the caller's streams stay open.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charsetName));
        final List<String> lines = new ArrayList<>();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        return lines;
    }

    private int[] idsOf(List<String> lines) {
        final int[] ids = new int[lines.size()];
        for (int i = 0; i < ids.length; i++) {
            // A new line gets the current map size, so ids run densely from 0.
            ids[i] = lineIds.computeIfAbsent(lines.get(i), line -> lineIds.size());
        }
        return ids;
    }
}
