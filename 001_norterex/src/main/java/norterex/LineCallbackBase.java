package norterex;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Walks lines of a file as a commit changed it: each line of the commit's version with its line in the first parent's version. */
abstract class LineCallbackBase {

    private static final Pattern HUNK = Pattern.compile("@@ -(\\d+)(?:,\\d+)? \\+(\\d+)(?:,\\d+)? @@.*");
    /**
     * 64 << 20 bytes = 64 MiB, the most of the diff that is read.
     */
    private static final int MAX_DIFF_BYTES = 64 << 20;

    /**
     * One line: {@code ne} in the commit's version; {@code old} in the parent's, for a line both have ({@link Side#both}); a line the
     * commit added is {@link Side#right}.
     *
     * @return true if the line was taken: the walk ends
     */
    public abstract boolean onLine(@Nullable Integer lineNumber, int old, int ne, @NotNull Side currentSide);

    /** Hands the lines from start to end (of the commit's version of the file) to {@link #onLine} until it takes one. */
    final void processLines(@NotNull ObjectId commit, @NotNull UrlBuilder file, int startLine, int endLine, @NotNull TrailerContext trailer)
            throws GitException {
        final CommitInfo info = Check.notNull(trailer.getRepoHandle().getConfigReader().findCommit(commit), "commit");
        // A root commit has no parent; the diff then goes against a null parent.
        final ObjectId parent = info.getParents().isEmpty() ? null : info.getParents().getFirst();
        final String diff = new String(trailer.getStatusChecker().getDiff(commit, parent, MAX_DIFF_BYTES), StandardCharsets.UTF_8);
        for (int line = startLine; line <= endLine; line++) {
            final int old = findOldLine(diff, file.getPath(), line);
            // Both lineNumber and ne are the commit's line; a line found in the parent is both,
            // else right.
            if (onLine(line, old, line, old > 0 ? Side.both : Side.right)) {
                return;
            }
        }
    }

    /** The line of the parent's version that the commit's line is; 0 if the commit added it. */
    private static int findOldLine(@NotNull String diff, @NotNull String path, int line) {
        boolean inFile = false;
        int old = 0;
        int ne = 0;
        int delta = 0;
        for (String text : LineSplitter.split(diff, false)) {
            if (text.startsWith("diff --git ")) {
                if (inFile) {
                    break;
                }
                // The file's section is found by its new path; the next header ends it.
                inFile = text.endsWith(" b/" + path);
                continue;
            }
            if (!inFile) {
                continue;
            }
            final Matcher hunk = HUNK.matcher(text);
            if (hunk.matches()) {
                delta = ne - old;
                old = Integer.parseInt(hunk.group(1));
                ne = Integer.parseInt(hunk.group(2));
                if (line < ne) {
                    return line - delta;
                }
            } else if (ne > 0 && text.startsWith("+") && !text.startsWith("+++")) {
                // Compared before the increment: an added line maps to 0.
                if (ne++ == line) {
                    return 0;
                }
            } else if (ne > 0 && text.startsWith("-") && !text.startsWith("---")) {
                old++;
            } else if (ne > 0 && text.startsWith(" ")) {
                if (ne == line) {
                    return old;
                }
                old++;
                ne++;
            }
        }
        // Past the last hunk, shift by its net growth; with the path absent from the diff,
        // ne=old=0 and the line is unchanged.
        return line - (ne - old);
    }
}
