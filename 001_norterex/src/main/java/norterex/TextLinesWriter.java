package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/** Writes text lines with the given charset and line ends (a last line without an end stays without). */
final class TextLinesWriter {

    @NotNull
    private final TextLines lines;
    @NotNull
    private final ContentOptions options;
    @NotNull
    private final EolConversion eolConversion;

    TextLinesWriter(@NotNull TextLines lines, @NotNull ContentOptions options, @NotNull EolConversion eolConversion) {
        this.lines = lines;
        this.options = options;
        this.eolConversion = eolConversion;
    }

    void writeTo(@NotNull OutputStream output) throws IOException {
        final Writer writer = new OutputStreamWriter(output, options.getCharset());
        for (int i = 0; i < lines.size(); i++) {
            final String line = lines.get(i);
            // CRLF is tested first so that "a\r\n" gives "a", not "a\r". Only one line end is
            // stripped.
            final String text = line.endsWith("\r\n") ? line.substring(0, line.length() - 2)
                    : line.endsWith("\n") || line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
            writer.write(text);
            // A separator is written only where an end was stripped, so a last line without one
            // stays without.
            if (text.length() < line.length()) {
                writer.write(eolConversion.getLineSeparator());
            }
        }
        // Flushes but doesn't close: the caller owns the stream. Without the flush, buffered text
        // could be lost.
        writer.flush();
    }

    @NotNull
    byte[] toBytes() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeTo(bytes);
        return bytes.toByteArray();
    }
}
