package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

class LineSplitterTest {

    @Test
    void escapedNamesAndSplitLinesRoundTrip() {
        // Backslashes, a tab, CR LF and a literal backslash-n must all come back unchanged after
        // escape and unescape.
        final String name = "C:\\work\\new\tname\r\nsecond \\n line";
        final String escaped = LineSplitter.escape(name);
        assertFalse(escaped.contains("\n") || escaped.contains("\t"));
        assertEquals(name, LineSplitter.unescape(escaped));

        final String text = "first\n\n  third\n";
        assertEquals(text, String.join("\n", LineSplitter.split(text, "\n", false)));
        // CR LF and a lone CR each end one line, and the trailing LF leaves a final empty piece:
        // a, "", b, "".
        assertEquals(List.of("a", "", "b", ""), LineSplitter.split("a\r\n\rb\n", false));
    }
}
