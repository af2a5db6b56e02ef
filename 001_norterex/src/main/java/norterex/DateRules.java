package norterex;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/** Date comparisons. */
public final class DateRules {

    private DateRules() {
    }

    /** Whether the date lies more than the given number of days in the past. */
    public static boolean isOlderThan(@NotNull Date date, int days) {
        // Strictly more than: exactly the given number of days old is not older. Example: days 1
        // and 25 hours ago gives true.
        return System.currentTimeMillis() - date.getTime() > TimeUnit.DAYS.toMillis(days);
    }
}
