package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/** How the program shows values, e.g. dates. */
public final class Formatting {

    @NotNull
    public DateFormat getDateTimeFormat() {
        // A new instance on each call, so threads never share one DateFormat. It uses a medium
        // date and a short time in the default locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    }
}
