package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/** Options for writing a file's content out of a comparison. */
public interface ContentOptions {

    /**
     * The fallback when a side has no options of its own.
     */
    ContentOptions UTF_8 = () -> StandardCharsets.UTF_8;

    /** The charset the text is encoded with. */
    @NotNull
    Charset getCharset();
}
