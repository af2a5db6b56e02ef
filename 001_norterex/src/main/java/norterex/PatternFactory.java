package norterex;

import java.util.Locale;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Makes the predicates a filter text matches with: whether a text contains it, with or without regard to case. */
public final class PatternFactory {

    private static final PatternFactory MATCH_CASE = new PatternFactory(true);
    private static final PatternFactory IGNORE_CASE = new PatternFactory(false);

    private final boolean matchCase;

    private PatternFactory(boolean matchCase) {
        this.matchCase = matchCase;
    }

    @NotNull
    public static PatternFactory forCase(boolean matchCase) {
        // Only two shared instances exist.
        return matchCase ? MATCH_CASE : IGNORE_CASE;
    }

    @NotNull
    public Predicate<String> createPattern(@NotNull String text) {
        if (matchCase) {
            return value -> value != null && value.contains(text);
        }
        // Locale.ROOT keeps matching independent of the default locale. A null value never
        // matches, and an empty text matches every other value.
        final String lower = text.toLowerCase(Locale.ROOT);
        return value -> value != null && value.toLowerCase(Locale.ROOT).contains(lower);
    }
}
