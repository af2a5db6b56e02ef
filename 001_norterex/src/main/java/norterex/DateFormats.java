package norterex;

import java.text.DateFormat;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/** Date formats set up for git. */
public final class DateFormats {

    private DateFormats() {
    }

    /** The format, writing and reading UTC. */
    @NotNull
    public static DateFormat utc(@NotNull DateFormat format) {
        // Changes the given format in place and returns the same instance.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
