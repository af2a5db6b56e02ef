package norterex;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/** Filters texts by a regular expression found in them. */
public final class RegexFilter {

    private final boolean ignoreCase;

    public RegexFilter(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @NotNull
    public Predicate<String> createPattern(@NotNull String regex) {
        // asPredicate matches anywhere in the text (find, not a full match). An invalid regex
        // throws PatternSyntaxException here.
        return Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE : 0).asPredicate();
    }
}
