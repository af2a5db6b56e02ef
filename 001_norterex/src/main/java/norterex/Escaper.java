package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes text with control characters readable in one log line. */
public final class Escaper {

    private Escaper() {
    }

    /**
     * @param nonAscii also escape characters above 127
     */
    @NotNull
    public static String escape(@Nullable String text, boolean nonAscii) {
        if (text == null) {
            return "null";
        }
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                // Backslash is doubled, so an escape in the output cannot be mistaken for text.
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '"' -> sb.append("\\\"");
                default -> {
                    if (c < 32 || (nonAscii && c > 127)) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
            }
        }
        return sb.toString();
    }

    @NotNull
    public static String quote(@Nullable String text, boolean nonAscii) {
        // Null is written bare, without quotes, so it can be told apart from the string "null",
        // which is written as "\"null\"".
        return text == null ? "null" : "\"" + escape(text, nonAscii) + "\"";
    }
}
