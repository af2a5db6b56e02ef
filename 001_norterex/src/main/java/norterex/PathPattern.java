package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances of this class represent a value matching pattern.
 */
public class PathPattern {
    /**
     * The pattern to match.
     */
    private final Pattern pattern;

    /**
     * An optional label, written as an identifier followed by ":" in front of
     * the pattern text.
     */
    private final String label;

    public static PathPattern of(@NotNull Pattern pattern, @Nullable String label) {
        return new PathPattern(pattern, label);
    }

    /**
     * Parses a comma-separated list of patterns; a comma escaped by a
     * backslash belongs to the pattern.
     */
    @NotNull
    public static List parseList(@Nullable String value) {
        // A null value gives no patterns; an empty string gives one pattern with empty text.
        if (value == null) return Collections.emptyList();

        List<String> list = new ArrayList<>();
        // String.split drops trailing empty pieces, so "a," yields one entry.
        for (String item: value.split(",")) {
            // A piece ending in a backslash is joined to the next with a comma, e.g. "a\,b,c"
            // becomes "a,b" and "c"; joins chain across several escaped commas.
            if (list.size() > 0 && list.getLast().endsWith("\\")) {
                String last = list.removeLast();
                list.add(last.substring(0, last.length() - 1) + "," + item);
            } else {
                list.add(item);
            }
        }

        List result = new ArrayList();
        for (String each: list) {
            result.add(parseEntry(each));
        }
        return result;
    }

    public static String join(@NotNull List values) {
        return ((List<PathPattern>) values).stream()
            .map(each -> {
                String pattern = each.getPatternText();
                // Commas are escaped so parseList reads the result back into the same patterns and
                // labels.
                return (each.label != null ? each.label + ":" : "") + pattern.replace(",", "\\,");
            })
            .collect(Collectors.joining(","));
    }

    public static String toGlob(@NotNull PathPattern value) {
        String pattern = value.pattern.pattern();
        int i = pattern.lastIndexOf("/");
        // The cut happens only when a slash is past index 0, e.g. "refs/heads/(.*)" becomes "*"
        // while "/x" stays whole.
        if (i > 0) {
            pattern = pattern.substring(i + 1);
        }
        return pattern
            .replace("(.*)", "*")
            .replace("(.+)", "*")
            .replace("(?<name>.*)", "*");
    }

    private PathPattern(@NotNull Pattern pattern, @Nullable String label) {
        this.pattern = pattern;
        this.label = label;
    }

    @Override
    public String toString() {
        return (label != null ? label + ":" : "") + pattern.pattern();
    }

    /**
     * Returns the pattern text.
     *
     * @return Never returns {@code null}.
     */
    @NotNull
    public String getPatternText() {
        return pattern.pattern();
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * Returns a {@link Matcher} of the pattern for the given text.
     *
     * @return Never returns {@code null}.
     */
    @NotNull
    public Matcher matcher(String path) {
        return pattern.matcher(path);
    }

    /**
     * Matches the given reference against the pattern and tries to resolve a
     * simple name from it.
     *
     * @param value The value.
     * @return Returns {@code null} if the pattern does not match the reference;
     *      otherwise the "name" group, or the short name of the reference if
     *      there is no such group.
     */
    @Nullable
    public String resolveName(@NotNull RefName value) {
        Matcher matcher = matcher(value.getName());
        // matches() requires the whole name to match, not a substring.
        if (!matcher.matches()) {
            return null;
        }

        String simpleName;
        try {
            // group throws IllegalArgumentException when the pattern has no "name" group and
            // returns null when the group took no part; both fall back to the short name.
            simpleName = matcher.group("name");
        } catch (IllegalArgumentException unused) {
            simpleName = null;
        }

        return simpleName != null ? simpleName : value.getShortName();
    }

    @SneakyThrows
    private static PathPattern parseEntry(@NotNull String value) {
        String label = null;
        int split = value.indexOf(":");
        // Only the first colon counts, and never at index 0; if the prefix is no identifier, the
        // colon stays in the pattern, e.g. "heads:refs/.*" gets label "heads".
        if (split >= 1) {
            String candidate = value.substring(0, split);
            if (isIdentifier(candidate)) {
                label = candidate;
                value = value.substring(split + 1);
            }
        }

        try {
            return PathPattern.of(Pattern.compile(value), label);
        } catch (PatternSyntaxException e) {
            // Through SneakyThrows this IOException reaches parseList callers without being
            // declared.
            throw new IOException(e);
        }
    }

    /**
     * Answers if a given string can be used as an identifier, that is, if it
     * consists only of letters, digits and underscores.
     *
     * @param value a string.
     * @return {@code true} if the string can be used as an identifier; {@code false} otherwise.
     */
    private static boolean isIdentifier(@NotNull String value) {
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);

            // Character.isLetterOrDigit also accepts non-ASCII letters and digits.
            if (!Character.isLetterOrDigit(ch) && ch != '_') {
                return false;
            }
        }

        return true;
    }
}
