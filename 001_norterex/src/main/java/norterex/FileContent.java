package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A file's content as stored, split into lines at LF, CRLF or CR. */
public final class FileContent {

    @NotNull
    private final List<ContentLine> lines;

    public FileContent(@NotNull byte[] data) {
        lines = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < data.length; i++) {
            // LF, CRLF and CR each end a line, and the line excludes its terminator.
            if (data[i] == '\n' || data[i] == '\r') {
                lines.add(new ContentLine(data, start, i));
                // CRLF is one break, so its LF is skipped.
                if (data[i] == '\r' && i + 1 < data.length && data[i + 1] == '\n') {
                    i++;
                }
                start = i + 1;
            }
        }
        // Text after the last break is a line of its own. A final break adds no empty line:
        // "a\r\nb" gives 2 lines, "a\n" gives 1 and no bytes give 0.
        if (start < data.length) {
            lines.add(new ContentLine(data, start, data.length));
        }
    }

    public int getLineCount() {
        return lines.size();
    }

    @NotNull
    public ContentLine getLine(int index) {
        return lines.get(index);
    }
}
