package norterex;

import org.jetbrains.annotations.Nullable;

/** Helpers for text lines. */
public final class TextUtil {

    private TextUtil() {
    }

    /** Whether the text ends with a line break (LF or CR). */
    public static boolean endsWithLineBreak(@Nullable CharSequence text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        // Only the last character counts, so a CRLF end is found by its LF. Null and empty give
        // false.
        final char last = text.charAt(text.length() - 1);
        return last == '\n' || last == '\r';
    }
}
