package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class LanguageRegistryTest {

    @Test
    void registryFindsLanguagesByNameWithTheirExtensions() {
        final Highlighter cpp = StyleLines.forName("C(++)");
        assertEquals(Language.CPP, cpp.getLanguage());
        assertTrue(StyleLines.extensionsOf(cpp).containsAll(Set.of("c", "cpp", "h")));
        assertEquals(Set.of("java"), StyleLines.extensionsOf(StyleLines.forName("Java")));
        // An unknown name gives null rather than an exception.
        assertNull(StyleLines.forName("Brainfuck"));

        // one language per Language constant, sorted by name
        final List<Highlighter> all = StyleLines.all();
        assertEquals(Language.values().length, all.size());
        assertEquals(EnumSet.allOf(Language.class), all.stream().map(Highlighter::getLanguage).collect(Collectors.toSet()));
        // The list is sorted by name, so "ANTLR4" comes first.
        assertEquals("ANTLR4", all.getFirst().getName());
    }

    @Test
    void documentLinesGetTheStylesOfTheirTokens() {
        final Highlighter java = StyleLines.forName("Java");
        final TextLines lines = TextLines.of(List.of("if (ok) {", "  s = \"\\n\"; // done", "}"));

        // Styles are indexed [line][column]; in the second line column 6 is the opening quote, 7
        // the backslash of "\n" and 15 the 'd' of "done".
        final Style[][] styles = StyleLines.tokenStyles(lines, java);
        assertEquals(Style.KEYWORD, styles[0][0]);
        assertEquals(Style.STRING, styles[1][6]);
        assertEquals(Style.ESCAPE, styles[1][7]);
        assertEquals(Style.COMMENT, styles[1][15]);

        final TokenRange[][] ranges = StyleLines.tokenRanges(lines, java);
        // The first range covers the two characters of "if" from column 0.
        assertEquals(new TokenRange(0, 2, Style.KEYWORD), ranges[0][0]);
        assertEquals(new TokenRange(0, 1, Style.PUNCTUATION), ranges[2][0]);
    }
}
