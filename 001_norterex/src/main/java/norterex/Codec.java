package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;

import org.jetbrains.annotations.NotNull;

/** How a side's bytes become text: strictly, or leniently when the strict decoding fails and the action allows it. */
final class Codec {

    @NotNull
    private final ReaderFactory readerFactory;
    @NotNull
    private final DecoderFactory decoderFactory;
    @NotNull
    private final CodingErrorAction action;

    Codec(@NotNull ReaderFactory readerFactory, @NotNull DecoderFactory decoderFactory, @NotNull CodingErrorAction action) {
        this.readerFactory = readerFactory;
        this.decoderFactory = decoderFactory;
        this.action = action;
    }

    /** The text, or null if it can't be decoded strictly and malformed input is to be reported. */
    String decode(@NotNull byte[] content, boolean lenient) throws IOException {
        try {
            // Strict decoding first; a coding error falls through to the lenient reader.
            return readAll(decoderFactory.create(new ByteArrayInputStream(content)));
        } catch (CharacterCodingException e) {
            // Only the REPORT action without lenient gives null; any other action or lenient falls
            // back.
            if (action == CodingErrorAction.REPORT && !lenient) {
                return null;
            }
            // A new stream over the same bytes, since the strict attempt consumed the first one.
            return readAll(readerFactory.create(new ByteArrayInputStream(content)));
        }
    }

    @NotNull
    private static String readAll(@NotNull Reader reader) throws IOException {
        // The reader is closed whatever happens while reading.
        try (reader) {
            final StringBuilder text = new StringBuilder();
            final char[] buffer = new char[8192];
            // read returns -1 at the end; text is gathered 8192 chars at a time.
            for (int n; (n = reader.read(buffer)) >= 0; ) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        }
    }
}
