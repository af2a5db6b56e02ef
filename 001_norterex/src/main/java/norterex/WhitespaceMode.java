package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** How lines are compared when looking for where they came from. */
public enum WhitespaceMode {
    EXACT,
    IGNORE_WHITESPACE;

    private static final Logger LOG = LoggerFactory.getLogger("deepgit.core.origins.matching");

    /**
     * The runs of lines of the hunk (starting at line {@code start} of its file, {@code offset} lines before or after where the other
     * side has it) that match a run of the block's lines through the block's line at the index.
     */
    @NotNull
    public List<Match> match(@NotNull List<String> block, int index, @NotNull List<String> lines, @NotNull Revision revision, int start, int offset) {
        final List<Match> matches = new ArrayList<>();
        // Each hunk line equal to the block's line at the index starts a run, which is then
        // stretched back and forth.
        for (int j = 0; j < lines.size(); j++) {
            if (!same(block.get(index), lines.get(j))) {
                continue;
            }
            int before = 0;
            // Stretching stops at the first line of either list or at the first pair that differs.
            while (index - before > 0 && j - before > 0 && same(block.get(index - before - 1), lines.get(j - before - 1))) {
                before++;
            }
            int after = 0;
            while (index + after < block.size() - 1 && j + after < lines.size() - 1 && same(block.get(index + after + 1), lines.get(j + after + 1))) {
                after++;
            }
            // The score is the share of the block the run covers; e.g. 3 matching lines of a
            // 10-line block give 0.3.
            matches.add(new Match(index - before, index + after, index, j - before, j + after, j, (before + after + 1) / (double) block.size()));
        }
        // Reported as a 1-based line number.
        LOG.debug(() -> matches.size() + " matches in " + revision + " at line " + (start + 1) + " (offset " + offset + ")");
        return matches;
    }

    private boolean same(@NotNull String a, @NotNull String b) {
        // All whitespace is removed, not only leading or trailing whitespace, so "a b" equals
        // "ab".
        return this == EXACT ? a.equals(b) : a.replaceAll("\\s+", "").equals(b.replaceAll("\\s+", ""));
    }
}
