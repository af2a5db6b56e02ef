package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Charsets by name. */
final class Encodings {

    private Encodings() {
    }

    /** The named charset; UTF-8 if none is named or the name is unknown. */
    @NotNull
    static Charset resolve(@Nullable String encoding) {
        try {
            // An illegal name and an unsupported one both throw subclasses of
            // IllegalArgumentException, so either falls back to UTF-8.
            return encoding != null ? Charset.forName(encoding) : StandardCharsets.UTF_8;
        } catch (IllegalArgumentException e) {
            return StandardCharsets.UTF_8;
        }
    }
}
