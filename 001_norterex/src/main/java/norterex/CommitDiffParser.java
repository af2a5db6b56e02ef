package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/** Reads the output of {@code git diff} and tells the listener its files' hunks and lines. */
final class CommitDiffParser {

    private static final Pattern HUNK = Pattern.compile("@@ -(\\d+)(?:,(\\d+))? \\+(\\d+)(?:,(\\d+))? @@.*");

    @NotNull
    private final DiffListener listener;

    CommitDiffParser(@NotNull DiffListener listener) {
        this.listener = listener;
    }

    void parse(@NotNull InputStream diff) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(diff, StandardCharsets.UTF_8));
        UrlBuilder path = null;
        String oldPath = null;
        // A value of -1 means no hunk header of the current file has been read yet. The first
        // header takes position 0, and each later header or line adds one.
        int position = -1;
        int oldNo = 0;
        int newNo = 0;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // A new file's section starts here. The reset makes the "---" and "+++" lines be read
            // as paths again.
            if (line.startsWith("diff --git ")) {
                path = null;
                position = -1;
            } else if (position < 0 && line.startsWith("--- ")) {
                oldPath = line.substring(4);
            } else if (position < 0 && line.startsWith("+++ ")) {
                final String newPath = line.substring(4);
                // A deleted file has /dev/null as its new path, so the old path names it.
                path = UrlBuilder.parse(stripPrefix("/dev/null".equals(newPath) ? oldPath : newPath));
            } else if (path != null && line.startsWith("@@")) {
                final Matcher hunk = HUNK.matcher(line);
                if (hunk.matches()) {
                    oldNo = Integer.parseInt(hunk.group(1));
                    newNo = Integer.parseInt(hunk.group(3));
                    listener.onRange(path, oldNo, count(hunk.group(2)), newNo, count(hunk.group(4)));
                }
                // The header takes a position even when it doesn't match the pattern, and then no
                // range is reported.
                position++;
            } else if (path != null && position >= 0 && !line.startsWith("\\")) {
                position++;
                // An empty line counts as a context line with empty content.
                final char kind = line.isEmpty() ? ' ' : line.charAt(0);
                final String content = line.isEmpty() ? "" : line.substring(1);
                if (kind == '+') {
                    // An added line has no old number (-1). A removed line below keeps newNo
                    // unchanged.
                    listener.onLine(path, position, -1, newNo++, content, DiffLineInfo.ADDED);
                } else if (kind == '-') {
                    listener.onLine(path, position, oldNo++, newNo, content, DiffLineInfo.REMOVED);
                } else {
                    listener.onLine(path, position, oldNo++, newNo++, content, DiffLineInfo.CONTEXT);
                }
            }
        }
    }

    private static int count(String group) {
        return group != null ? Integer.parseInt(group) : 1;
    }

    @NotNull
    private static String stripPrefix(@NotNull String path) {
        return path.startsWith("a/") || path.startsWith("b/") ? path.substring(2) : path;
    }
}
