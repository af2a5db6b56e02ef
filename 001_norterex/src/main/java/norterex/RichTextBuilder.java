package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Builds a text from parts (bold, italic, styled or linked), e.g. the review comments of a commit; the text keeps their words. */
public final class RichTextBuilder {

    private final StringBuilder text = new StringBuilder();
    @Nullable
    private TextStyle style;

    /** Ends the text with as many line breaks (none at its start). */
    public void lineBreaks(int count) {
        // No breaks on empty text, so the text never starts with them.
        if (text.isEmpty()) {
            return;
        }
        int present = 0;
        // Counts trailing newlines; the length bound stops on an all-newline text.
        while (present < text.length() && text.charAt(text.length() - 1 - present) == '\n') {
            present++;
        }
        // Adds only the missing ones and never removes: e.g. text ending in one "\n" with count 2
        // gets one more; count 0 adds none.
        text.append("\n".repeat(Math.max(0, count - present)));
    }

    public void append(@NotNull String part) {
        // Uses the style last set by setStyle, null for plain.
        append(part, style);
    }

    public void append(@NotNull String part, @Nullable TextStyle partStyle) {
        text.append(part);
    }

    public void appendBold(@NotNull String part) {
        text.append(part);
    }

    public void appendItalic(@NotNull String part) {
        text.append(part);
    }

    public void appendLink(@NotNull String part, @NotNull String url) {
        text.append(part);
    }

    /** The style of the parts appended from now on; null for plain text. */
    public void setStyle(@Nullable TextStyle style) {
        this.style = style;
    }

    @Nullable
    public TextStyle getStyle() {
        return style;
    }

    @NotNull
    public String getText() {
        return text.toString();
    }
}
