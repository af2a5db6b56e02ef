package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a file's text is read and written: its encoding (gui.encoding, or its working-tree-encoding attribute). */
public final class TextFileSupport {

    @Nullable
    private final String encoding;

    TextFileSupport(@Nullable String encoding) {
        this.encoding = encoding;
    }

    @Nullable
    public String getEncoding() {
        return encoding;
    }

    @NotNull
    public Charset getCharset() {
        // Resolved on each call; getEncoding keeps the configured name, which may be null.
        return Encodings.resolve(encoding);
    }
}
