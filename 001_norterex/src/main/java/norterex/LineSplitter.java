package norterex;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers to split, trim, escape and test strings. */
public final class LineSplitter {

    private LineSplitter() {
    }

    /** Splits at each of the separator characters; empty parts are kept unless omitEmpty. */
    @NotNull
    public static List<String> split(@NotNull String text, @NotNull String separators, boolean omitEmpty) {
        final List<String> parts = new ArrayList<>();
        int start = 0;
        // i reaches length, so the part after the last separator is added: "a,,b," with "," gives
        // a, "", b, "" when empty parts are kept.
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || separators.indexOf(text.charAt(i)) >= 0) {
                final String part = text.substring(start, i);
                if (!omitEmpty || !part.isEmpty()) {
                    parts.add(part);
                }
                // The next part starts after the separator character.
                start = i + 1;
            }
        }
        return parts;
    }

    /** Splits into lines ended by LF, CRLF or CR. */
    @NotNull
    public static List<String> split(@NotNull String text, boolean omitEmpty) {
        // Normalized first, so a CRLF is one break, not two; a trailing line end gives a trailing
        // empty part unless omitEmpty.
        return split(normalizeLines(text), "\n", omitEmpty);
    }

    /** Whether the character is one of the given ones. */
    public static boolean contains(@NotNull String chars, char ch) {
        return chars.indexOf(ch) >= 0;
    }

    @Contract("null -> true")
    public static boolean isEmpty(@Nullable String text) {
        return text == null || text.isEmpty();
    }

    @Contract("null -> true")
    public static boolean isBlank(@Nullable String text) {
        return text == null || text.isBlank();
    }

    @Nullable
    public static String emptyToNull(@Nullable String text) {
        return isEmpty(text) ? null : text;
    }

    @NotNull
    public static String nullToEmpty(@Nullable String text) {
        return text != null ? text : "";
    }

    /** The trimmed text, or null if nothing is left. */
    @Nullable
    public static String normalize(@Nullable String text) {
        return text != null ? emptyToNull(text.trim()) : null;
    }

    /** The text with CRLF and CR line ends turned into LF. */
    @Contract("null -> null; !null -> !null")
    @Nullable
    public static String normalizeLines(@Nullable String text) {
        // CRLF must be replaced before lone CR, or each CRLF would become two LFs.
        return text != null ? text.replace("\r\n", "\n").replace('\r', '\n') : null;
    }

    /** Joins the lines of the non-null parts, with trailing blanks of each line and trailing empty lines removed. */
    @NotNull
    public static String cleanLines(@NotNull Object... parts) {
        final List<String> lines = new ArrayList<>();
        for (Object part : parts) {
            if (part != null) {
                for (String line : split(part.toString(), false)) {
                    lines.add(line.stripTrailing());
                }
            }
        }
        // Only trailing empty lines go; empty lines in between stay.
        while (!lines.isEmpty() && lines.getLast().isEmpty()) {
            lines.removeLast();
        }
        return String.join("\n", lines);
    }

    /** Removes the given characters from the start and/or end. */
    @NotNull
    public static String strip(@NotNull String text, @NotNull String chars, boolean leading, boolean trailing) {
        int start = 0;
        int end = text.length();
        // Both loops stop at start == end, so a text made only of the characters gives "".
        while (leading && start < end && chars.indexOf(text.charAt(start)) >= 0) {
            start++;
        }
        while (trailing && end > start && chars.indexOf(text.charAt(end - 1)) >= 0) {
            end--;
        }
        return text.substring(start, end);
    }

    /** Cuts the text to at most maxLength characters. */
    public static void truncate(@NotNull StringBuilder text, int maxLength) {
        if (text.length() > maxLength) {
            text.setLength(maxLength);
        }
    }

    /** The text cut to at most maxLength characters, the cut marked by the ellipsis. */
    @Contract("null, _, _ -> null; !null, _, _ -> !null")
    @Nullable
    public static String abbreviate(@Nullable String text, int maxLength, @NotNull String ellipsis) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // If the ellipsis is longer than maxLength, only the ellipsis is returned, longer than
        // maxLength. E.g. ("abcdef", 4, "...") gives "a...".
        return text.substring(0, Math.max(0, maxLength - ellipsis.length())) + ellipsis;
    }

    @NotNull
    public static String join(@NotNull Collection<?> items, @NotNull String separator) {
        return items.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }

    /** Escapes backslashes, line breaks and tabs with backslashes; {@link #unescape} reverses it. */
    @Contract("null -> null; !null -> !null")
    @Nullable
    public static String escape(@Nullable String text) {
        if (text == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char ch = text.charAt(i);
            switch (ch) {
                case '\\' -> result.append("\\\\");
                case '\n' -> result.append("\\n");
                case '\r' -> result.append("\\r");
                case '\t' -> result.append("\\t");
                default -> result.append(ch);
            }
        }
        return result.toString();
    }

    @Contract("null -> null; !null -> !null")
    @Nullable
    public static String unescape(@Nullable String text) {
        if (text == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char ch = text.charAt(i);
            // A lone trailing backslash is kept as it is.
            if (ch != '\\' || i == text.length() - 1) {
                result.append(ch);
                continue;
            }
            final char next = text.charAt(++i);
            switch (next) {
                case 'n' -> result.append('\n');
                case 'r' -> result.append('\r');
                case 't' -> result.append('\t');
                // Unknown escapes lose the backslash: "\x" gives "x"; escaped backslashes and
                // quotes come back this way.
                default -> result.append(next);
            }
        }
        return result.toString();
    }

    /** URL-encodes the text (UTF-8), e.g. for a query parameter. */
    @Contract("null -> null; !null -> !null")
    @Nullable
    public static String encode(@Nullable String text) {
        // Form encoding: a space becomes "+", not "%20".
        return text != null ? URLEncoder.encode(text, StandardCharsets.UTF_8) : null;
    }

    /** The value as written in a git config file: in double quotes with escapes where it needs them. */
    @NotNull
    public static String quote(@NotNull String value) {
        // Left bare only if non-empty, without leading or trailing whitespace, and without quote,
        // backslash, semicolon, hash, newline or tab. (?s) lets .* cross newlines, so such a
        // character after a newline is still found.
        if (!value.isEmpty() && value.equals(value.strip()) && !value.matches("(?s).*[\"\\\\;#\\n\\t].*")) {
            return value;
        }
        // Backslashes are doubled first, so the escapes added after are not doubled again.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t") + '"';
    }

    /** Whether the text is no valid absolute URL. */
    public static boolean isMalformed(@NotNull String url) {
        try {
            // URI accepts relative text; toURL then throws IllegalArgumentException, and
            // MalformedURLException for a scheme without a handler.
            new URI(url).toURL();
            return false;
        } catch (URISyntaxException | MalformedURLException | IllegalArgumentException e) {
            return true;
        }
    }
}
