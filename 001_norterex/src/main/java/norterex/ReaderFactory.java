package norterex;

import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/** Decodes a content stream into text, replacing what can't be decoded. */
@FunctionalInterface
public interface ReaderFactory {

    /**
     * Called with the raw stream; the reader yields its decoded text.
     */
    @NotNull
    Reader create(@NotNull InputStream stream);
}
