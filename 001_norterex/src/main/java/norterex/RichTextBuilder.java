package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Builds a text with bold, italic, styled and linked parts, e.g. the review comments of a commit. */
public final class RichTextBuilder {

    /** A part of the text: bold, italic, a style's key, or a link's URL. */
    public record Range(int start, int length, @NotNull String kind, @Nullable String url) {
    }

    private final StringBuilder text = new StringBuilder();
    private final List<Range> ranges = new ArrayList<>();
    @Nullable
    private TextStyle style;

    /** Ends the text with as many line breaks (none at its start). */
    public void lineBreaks(int count) {
        if (text.isEmpty()) {
            return;
        }
        int present = 0;
        while (present < text.length() && text.charAt(text.length() - 1 - present) == '\n') {
            present++;
        }
        text.append("\n".repeat(Math.max(0, count - present)));
    }

    public void append(@NotNull String part) {
        append(part, style);
    }

    public void append(@NotNull String part, @Nullable TextStyle partStyle) {
        add(part, partStyle != null ? partStyle.getKey() : null, null);
    }

    public void appendBold(@NotNull String part) {
        add(part, "bold", null);
    }

    public void appendItalic(@NotNull String part) {
        add(part, "italic", null);
    }

    public void appendLink(@NotNull String part, @NotNull String url) {
        add(part, "link", url);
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

    @NotNull
    public List<Range> getRanges() {
        return ranges;
    }

    private void add(@NotNull String part, @Nullable String kind, @Nullable String url) {
        if (kind != null && !part.isEmpty()) {
            ranges.add(new Range(text.length(), part.length(), kind, url));
        }
        text.append(part);
    }
}
