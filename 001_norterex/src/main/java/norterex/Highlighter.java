package norterex;

import org.antlr.v4.runtime.CharStream;
import org.jetbrains.annotations.NotNull;

/**
 * A language's syntax highlighter: reports the style of every token of the input to a sink.
 */
public interface Highlighter {
    Language getLanguage();

    @NotNull
    String getName();

    /**
     * Returns false if the input could not be highlighted, so the caller falls back to unstyled text.
     */
    boolean highlight(@NotNull CharStream input, @NotNull StyleSink styleSink);
}
