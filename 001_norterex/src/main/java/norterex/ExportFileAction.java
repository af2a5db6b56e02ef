package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;

/**
 * Exports a compare window's comparison to a file the user chooses (by default in the home folder): as a unified diff of the
 * left and the right side, or as an HTML page that shows both sides with the changed lines marked.
 */
final class ExportFileAction extends ChangeAction {

    public static final ActionId ID = ActionId.of("file-export");
    private static final int CONTEXT = 3;

    @NotNull
    private final Supplier<CompareFrame> frame;
    private final boolean html;

    ExportFileAction(@NotNull Supplier<CompareFrame> frame, boolean html) {
        super(html ? "Export as HTML..." : "Export as Patch...");
        this.frame = frame;
        this.html = html;
    }

    @Override
    protected void perform() {
        final CompareFrame window = frame.get();
        final FileCompareView view = (FileCompareView) window.getView();
        // An array, so the dialog lambda can replace the path. The default for a right side named
        // "Main.java" is "Main.java.diff" or "Main.java.html" in the home folder.
        final Path[] target = {Path.of(System.getProperty("user.home"), window.getRight().getName() + (html ? ".html" : ".diff"))};
        // Only answer 0 leads to a write. If the handler answers 0 without running the dialog, the
        // default path is used.
        final int answer = window.getDialogResultHandler().answer("sgCompareExport", List.of("Export", Strings.getCancel()), () -> {
            final FileDialog dialog = new FileDialog(window.getShell(), SWT.SAVE);
            dialog.setFileName(target[0].getFileName().toString());
            final String chosen = dialog.open();
            // A cancelled dialog yields null and -1, so the write below is never reached with a
            // null path.
            target[0] = chosen != null ? Path.of(chosen) : null;
            return chosen != null ? 0 : -1;
        });
        if (answer != 0) {
            return;
        }
        final String left = window.getLeft().getDisplayName();
        final String right = window.getRight().getDisplayName();
        try {
            // Files.writeString creates or truncates the target, so an existing file is
            // overwritten without a further question.
            Files.writeString(target[0], html ? toHtml(view, left, right) : toPatch(view, left, right), StandardCharsets.UTF_8);
            window.setStatus("Exported to " + target[0]);
        } catch (IOException e) {
            ErrorReporter.report(e, true, window.getDialogResultHandler());
        }
    }

    /** The unified diff: a hunk per group of changes less than twice the context apart, with three lines of context. */
    @NotNull
    private static String toPatch(@NotNull FileCompareView view, @NotNull String leftName, @NotNull String rightName) {
        final TextLines before = view.getLines(true);
        final TextLines after = view.getLines(false);
        final List<Chunk> chunks = view.getChunks();
        final StringBuilder patch = new StringBuilder("--- ").append(leftName).append("\n+++ ").append(rightName).append('\n');
        for (int first = 0, last; first < chunks.size(); first = last + 1) {
            last = first;
            while (last + 1 < chunks.size() && chunks.get(last + 1).getBeforeStart() - chunks.get(last).getBeforeEnd() <= 2 * CONTEXT) {
                last++;
            }
            // The context is clipped at the start and the end of each side.
            final int beforeStart = Math.max(0, chunks.get(first).getBeforeStart() - CONTEXT);
            final int afterStart = Math.max(0, chunks.get(first).getAfterStart() - CONTEXT);
            final int beforeEnd = Math.min(before.size(), chunks.get(last).getBeforeEnd() + CONTEXT);
            final int afterEnd = Math.min(after.size(), chunks.get(last).getAfterEnd() + CONTEXT);
            // The header's starts are 1-based and its counts are line spans. For beforeStart 4 and
            // beforeEnd 12 it reads "-5,8".
            patch.append("@@ -").append(beforeStart + 1).append(',').append(beforeEnd - beforeStart)
                 .append(" +").append(afterStart + 1).append(',').append(afterEnd - afterStart).append(" @@\n");
            int line = beforeStart;
            for (int i = first; i <= last; i++) {
                final Chunk chunk = chunks.get(i);
                // The unchanged lines between chunks are taken from the left side only, since they
                // are equal on both sides.
                appendLines(patch, ' ', before, line, chunk.getBeforeStart());
                appendLines(patch, '-', before, chunk.getBeforeStart(), chunk.getBeforeEnd());
                appendLines(patch, '+', after, chunk.getAfterStart(), chunk.getAfterEnd());
                line = chunk.getBeforeEnd();
            }
            appendLines(patch, ' ', before, line, beforeEnd);
        }
        return patch.toString();
    }

    /** A table of both sides' lines, the changed ones marked, a change's shorter side filled up with empty rows. */
    @NotNull
    private static String toHtml(@NotNull FileCompareView view, @NotNull String leftName, @NotNull String rightName) {
        final TextLines before = view.getLines(true);
        final TextLines after = view.getLines(false);
        final StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><style>td{font-family:monospace;white-space:pre}")
                .append(".changed{background:#ffe4c4}</style></head><body><table>\n<tr><th>").append(escape(leftName)).append("</th><th>")
                .append(escape(rightName)).append("</th></tr>\n");
        int beforeLine = 0;
        int afterLine = 0;
        for (Chunk chunk : view.getChunks()) {
            // Unchanged lines advance both sides together, so the lines between chunks must be as
            // many on the left as on the right.
            for (; beforeLine < chunk.getBeforeStart(); beforeLine++, afterLine++) {
                appendRow(html, "", before.get(beforeLine), after.get(afterLine));
            }
            // A changed block takes as many rows as its longer side; the shorter side gets empty
            // cells.
            for (int i = 0; i < Math.max(chunk.getBeforeEnd() - chunk.getBeforeStart(), chunk.getAfterEnd() - chunk.getAfterStart()); i++) {
                appendRow(html, " class=\"changed\"", chunk.getBeforeStart() + i < chunk.getBeforeEnd() ? before.get(chunk.getBeforeStart() + i) : "",
                          chunk.getAfterStart() + i < chunk.getAfterEnd() ? after.get(chunk.getAfterStart() + i) : "");
            }
            beforeLine = chunk.getBeforeEnd();
            afterLine = chunk.getAfterEnd();
        }
        // The trailing unchanged lines end at the shorter side's end.
        for (; beforeLine < before.size() && afterLine < after.size(); beforeLine++, afterLine++) {
            appendRow(html, "", before.get(beforeLine), after.get(afterLine));
        }
        return html.append("</table></body></html>\n").toString();
    }

    private static void appendLines(@NotNull StringBuilder patch, char prefix, @NotNull TextLines lines, int from, int to) {
        for (int i = from; i < to; i++) {
            final String line = lines.get(i);
            patch.append(prefix).append(line);
            // Lines keep their own newline, so a line without one is the file's last line, marked
            // the way diff marks it.
            if (!line.endsWith("\n")) {
                patch.append("\n\\ No newline at end of file\n");
            }
        }
    }

    private static void appendRow(@NotNull StringBuilder html, @NotNull String attributes, @NotNull String left, @NotNull String right) {
        // Trailing whitespace and the newline are stripped, since white-space:pre would show them.
        html.append("<tr").append(attributes).append("><td>").append(escape(left.stripTrailing())).append("</td><td>")
            .append(escape(right.stripTrailing())).append("</td></tr>\n");
    }

    @NotNull
    private static String escape(@NotNull String text) {
        // "&" is replaced first, so the entities made by the later replacements are not escaped
        // again. Quotes are left alone because text only goes into element content.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
