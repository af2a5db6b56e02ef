package norterex;

import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/** Makes the filters of search fields. */
public final class FilterFactory {

    private FilterFactory() {
    }

    /** Keeps the texts that contain the text, ignoring case; a '*' in it stands for any characters. */
    @NotNull
    public static Predicate<String> forText(@NotNull String text) {
        final StringBuilder regex = new StringBuilder();
        // With limit -1, leading and trailing empty parts are kept; "Fix*bug" becomes
        // \Qfix\E.*\Qbug\E.
        for (String part : text.toLowerCase(Locale.ROOT).split("\\*", -1)) {
            regex.append(regex.isEmpty() ? "" : ".*").append(Pattern.quote(part));
        }
        final Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        // find looks for a match anywhere in the text, e.g. "a fix for a bug". Both sides are
        // lowercased in the root locale.
        return value -> pattern.matcher(value.toLowerCase(Locale.ROOT)).find();
    }
}
