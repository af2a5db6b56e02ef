package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Receives text with the current font style and foreground color set by the caller.
 */
public interface TextSink {
    /**
     * Like the foreground, bold and italic apply to the text that follows.
     */
    void setBold(boolean bold);

    void setItalic(boolean italic);

    /**
     * Sets the foreground color of the following text; null for the default color.
     */
    void setForeground(@Nullable TextColor color);
}
