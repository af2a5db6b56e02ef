package norterex;

import org.jetbrains.annotations.NotNull;

/** How the blank lines of a diff's sides were treated. */
public enum BlankLines {
    NONE,
    DEFAULT,
    SPECIAL;

    /** Whether the line holds nothing but whitespace (line breaks included). */
    public static boolean isBlank(@NotNull String line) {
        // Also true for the empty string.
        return line.isBlank();
    }
}
