package norterex;

import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/** Decodes a content stream into text, failing on bytes the charset can't decode. */
@FunctionalInterface
public interface DecoderFactory {

    /**
     * Returns a new reader over the given stream.
     */
    @NotNull
    Reader create(@NotNull InputStream stream);
}
