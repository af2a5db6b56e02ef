package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** Shortens texts with "..." to the width they may take. */
public final class TextShortener {

    public static final TextShortener INSTANCE = new TextShortener();

    private TextShortener() {
    }

    @NotNull
    public String shorten(@NotNull String text, int width, @NotNull GC gc) {
        if (gc.textExtent(text).x <= width) {
            return text;
        }
        int length = text.length();
        // Drops one character per step until the text plus "..." fits. If nothing fits, the result
        // is "..." alone, even if that is wider.
        while (length > 0 && gc.textExtent(text.substring(0, length) + "...").x > width) {
            length--;
        }
        return text.substring(0, length) + "...";
    }
}
