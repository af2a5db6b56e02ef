package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds a file revision to a blame graph, taking over the lines that the older revision it comes from has unchanged; the others
 * were written in the revision (or moved there within the file, if the graph detects moves).
 */
final class BlameTransfer {

    @NotNull
    private final CommitBlameGraph graph;
    @NotNull
    private final ConfigReader reader;
    @NotNull
    private final ComparisonSettings settings;

    BlameTransfer(@NotNull CommitBlameGraph graph, @NotNull ConfigReader reader, @NotNull ComparisonSettings settings) {
        this.graph = graph;
        this.reader = reader;
        this.settings = settings;
    }

    /** Adds the revision {@code to}, coming from {@code from} (already in the graph; null for the first revision of the history). */
    void transfer(@Nullable BlameRange from, @NotNull BlameRange to, boolean joined) throws IOException {
        // A null blob gives empty content, so the node gets no lines.
        final byte[] data = to.blob != null ? ConfigReader.readContent(reader, to.blob, InputStream::readAllBytes) : new byte[0];
        final FileContent content = new FileContent(data);
        final Annotation2 node = graph.addNode(new CommitBlame(to.revision, reader.readCommit(to.revision.getCommit()), content), true, true);
        final Annotation2 previous = from != null ? graph.requireNode(from.revision) : null;
        graph.linkPrimary(node, previous, !joined);
        // With no older revision, every line is written here (null source).
        if (previous == null) {
            for (int i = 0; i < content.getLineCount(); i++) {
                node.addLine(content.getLine(i), null);
            }
            return;
        }
        final List<Chunk> chunks;
        try {
            // Both sides are diffed as ISO-8859-1 text, so each byte is one char and the
            // comparison is exact whatever the file's encoding.
            chunks = DiffHelper.diff(textOf(previous.getDetails().getContent()), textOf(content), settings, false, true).getChunks();
        } catch (DiffException e) {
            throw new IOException(e);
        }
        // Removed lines are keyed by stripped text. Each key keeps a queue, so duplicate lines are
        // taken in order and each at most once.
        final Map<String, Deque<Line>> removed = new HashMap<>();
        if (graph.getContext().isDetectMoves()) {
            for (Chunk chunk : chunks) {
                for (int j = chunk.getBeforeStart(); j < chunk.getBeforeEnd(); j++) {
                    final Line line = previous.getLine(j);
                    removed.computeIfAbsent(line.getText(StandardCharsets.ISO_8859_1).strip(), text -> new ArrayDeque<>()).add(line);
                }
            }
        }
        int before = 0;
        for (Chunk chunk : chunks) {
            // Unchanged lines before a chunk map one to one onto the older revision, with before
            // advancing in step.
            while (node.getLineCount() < chunk.getAfterStart()) {
                node.addLine(content.getLine(node.getLineCount()), previous.getLine(before++));
            }
            for (int i = chunk.getAfterStart(); i < chunk.getAfterEnd(); i++) {
                final String text = new String(content.getLine(i).getBytes(), StandardCharsets.ISO_8859_1).strip();
                // Blank lines are never taken as moved, since they would match any removed blank
                // line.
                final Deque<Line> moved = text.isEmpty() ? null : removed.get(text);
                node.addLine(content.getLine(i), moved != null ? moved.poll() : null);
            }
            // Skips the older side's removed lines. For example, a chunk replacing before 3..5
            // with after 3..4 resumes at before 5 and after 4.
            before = chunk.getBeforeEnd();
        }
        // Lines after the last chunk are the unchanged tail.
        while (node.getLineCount() < content.getLineCount()) {
            node.addLine(content.getLine(node.getLineCount()), previous.getLine(before++));
        }
    }

    /** The lines as text that compares byte by byte. */
    @NotNull
    static TextLines textOf(@NotNull FileContent content) {
        // ISO-8859-1 maps each byte to one char, so equal strings mean equal bytes.
        final List<String> lines = new ArrayList<>(content.getLineCount());
        for (int i = 0; i < content.getLineCount(); i++) {
            lines.add(new String(content.getLine(i).getBytes(), StandardCharsets.ISO_8859_1));
        }
        return TextLines.of(lines);
    }
}
