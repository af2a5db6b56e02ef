package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the style of the characters from start to stop (both inclusive) of a highlighted input.
 */
public interface StyleSink {
    /**
     * A one-character token has start equal to stop.
     */
    void addStyle(int start, int stop, @NotNull TokenStyle style);
}
