package norterex;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** How the program shows dates and long texts. */
public final class Dates {

    private Dates() {
    }

    /** The date as {@code yyyy-MM-dd HH:mm}, in the local time zone. */
    @NotNull
    public static String format(@NotNull Date date) {
        // A new SimpleDateFormat on each call, since instances are not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /** The text cut to at most the length, ending with "..." where cut. */
    @NotNull
    public static String truncate(@NotNull String text, int maxLength) {
        // Example: a 12-character text with maxLength 10 gives its first 7 characters plus "...".
        // With maxLength under 3 the result is "..." alone.
        return text.length() <= maxLength ? text : text.substring(0, Math.max(0, maxLength - 3)) + "...";
    }
}
