package norterex;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One side's content as loaded for a compare: its text and lines (line ends kept), line ends and what went wrong, if anything. */
public final class FileLoadResult {

    @NotNull
    private final String text;
    @NotNull
    private final TextLines lines;
    @NotNull
    private final LineSeparator lineSeparator;
    @Nullable
    private final String error;

    private FileLoadResult(@NotNull String text, @Nullable String error) {
        this.text = text;
        this.error = error;
        final List<String> list = new ArrayList<>();
        int start = 0;
        boolean lf = false, crlf = false, cr = false;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                // CRLF is one separator; the line keeps its terminator.
                final boolean pair = c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n';
                crlf |= pair;
                lf |= c == '\n';
                cr |= c == '\r' && !pair;
                i += pair ? 1 : 0;
                // The substring runs up to and including the terminator.
                list.add(text.substring(start, i + 1));
                start = i + 1;
            }
        }
        // Text after the last terminator is the last line.
        if (start < text.length()) {
            list.add(text.substring(start));
        }
        lines = TextLines.of(list);
        // More than one kind is MIXED and none is NONE. "a\r\nb\n" is MIXED and "a\nb" is LF.
        final int kinds = (lf ? 1 : 0) + (crlf ? 1 : 0) + (cr ? 1 : 0);
        lineSeparator = kinds > 1 ? LineSeparator.MIXED : lf ? LineSeparator.LF : crlf ? LineSeparator.CRLF : cr ? LineSeparator.CR : LineSeparator.NONE;
    }

    /** The content decoded with the charset; a missing side is empty, binary content and undecodable bytes are errors. */
    @NotNull
    static FileLoadResult of(@Nullable byte[] data, @NotNull Charset charset) {
        // A missing side is empty text with no error.
        if (data == null) {
            return new FileLoadResult("", null);
        }
        // Any zero byte marks the content as binary.
        for (byte b : data) {
            if (b == 0) {
                return new FileLoadResult("", "Binary content is not compared.");
            }
        }
        try {
            // REPORT makes decoding throw instead of putting U+FFFD in place of bad bytes.
            return new FileLoadResult(charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                                              .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString(), null);
        } catch (CharacterCodingException e) {
            // ISO-8859-1 maps every byte to one character, so the text can still be shown along
            // with the error.
            return new FileLoadResult(new String(data, StandardCharsets.ISO_8859_1), "The content is no valid " + charset.name() + ".");
        }
    }

    @NotNull
    public String getText() {
        return text;
    }

    @NotNull
    public TextLines getLines() {
        return lines;
    }

    @NotNull
    public LineSeparator getLineSeparator() {
        return lineSeparator;
    }

    public boolean hasError() {
        return error != null;
    }

    @Nullable
    public String getError() {
        return error;
    }
}
