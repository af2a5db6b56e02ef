package norterex;

import org.jetbrains.annotations.NotNull;

/** The line-ending conversion applied when content is written. */
public interface EolConversion {

    /**
     * LF writes one character per line end and CRLF writes two.
     */
    EolConversion LF = () -> "\n";
    EolConversion CRLF = () -> "\r\n";

    /** What each line's end is written as. */
    @NotNull
    String getLineSeparator();
}
