package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;
import org.junit.jupiter.api.Test;

class SyntaxHighlightingTest {

    @Test
    void keywordStringCommentAndEscapeGetTheirStyles() {
        // Java reports STRING_CONTENT and COMMENT_CONTENT, while the other highlighters report
        // STRING and COMMENT.
        assertStyles(new JavaLanguage(), "if (x) { s = \"a\\tb\"; } // note",
                "if", TokenStyle.KEYWORD, "a", TokenStyle.STRING_CONTENT, "note", TokenStyle.COMMENT_CONTENT, "\\t", TokenStyle.ESCAPE);
        // Python styles escapes as part of the string
        assertStyles(new PythonSyntax(), "if x:\n    s = 'a\\tb'  # note",
                "if", TokenStyle.KEYWORD, "'a", TokenStyle.STRING, "note", TokenStyle.COMMENT, "\\t", TokenStyle.STRING);
        assertStyles(new ShellScriptSyntax(), "if true; then echo \"a\\$b\"; fi # note",
                "then", TokenStyle.KEYWORD, "a", TokenStyle.STRING, "note", TokenStyle.COMMENT, "\\$", TokenStyle.ESCAPE);
        assertStyles(new XmlLanguage(), "<a href=\"x\">T &amp; J<!-- note --></a>",
                "a", TokenStyle.TAG, "x", TokenStyle.ATTRIB_VALUE, "note", TokenStyle.COMMENT, "&amp;", TokenStyle.ESCAPE);
        // Front matter between the --- lines is highlighted too, so "A" gets STRING.
        assertStyles(new MarkdownSyntax(), "---\ntitle: \"A\"\n---\n# Title\nSome \\*text <!-- note -->\n",
                "# Title", TokenStyle.TITLE, "A", TokenStyle.STRING, "note", TokenStyle.COMMENT, "\\*", TokenStyle.ESCAPE);
    }

    @Test
    void everyLanguageLexesItsSampleWithoutErrors() throws Exception {
        final Set<Language> covered = EnumSet.noneOf(Language.class);
        // Each sample's file name without .txt is a class in this package, e.g. JavaLanguage.txt
        // creates norterex.JavaLanguage, so it needs a no-arg constructor.
        final Path samples = Path.of(getClass().getResource("/syntax").toURI());
        final List<Path> files;
        try (var list = Files.list(samples)) {
            files = list.sorted().toList();
        }
        for (Path file : files) {
            final String name = file.getFileName().toString().replace(".txt", "");
            final AbstractLanguage language = (AbstractLanguage) Class.forName("norterex." + name).getDeclaredConstructor().newInstance();
            covered.add(language.getLanguage());

            final Lexer lexer = language.createLexer(CharStreams.fromString(Files.readString(file)));
            // Drops the default listener, which only prints, so any lexer error fails the test.
            lexer.removeErrorListeners();
            lexer.addErrorListener(new BaseErrorListener() {
                @Override
                public void syntaxError(Recognizer<?, ?> recognizer, Object symbol, int line, int column, String message, RecognitionException e) {
                    fail(name + " " + line + ":" + column + ": " + message);
                }
            });
            // A token that lexes without error but maps to INVALID fails too.
            for (Token token = lexer.nextToken(); token.getType() != Token.EOF; token = lexer.nextToken()) {
                final Token invalid = token;
                assertNotEquals(TokenStyle.INVALID, language.getTokenStyle(token.getType()),
                        () -> name + " " + invalid.getLine() + ":" + invalid.getCharPositionInLine() + ": " + invalid.getText());
            }
        }
        // Every Language value needs at least one sample file, so adding a language without a
        // sample fails here.
        assertEquals(EnumSet.allOf(Language.class), covered);
    }

    // expects each fragment (its first occurrence) to be highlighted with the style following it
    private static void assertStyles(Highlighter highlighter, String text, Object... fragmentsAndStyles) {
        // One slot per character; it stays null where no style is reported.
        final TokenStyle[] styles = new TokenStyle[text.length()];
        highlighter.highlight(CharStreams.fromString(text), (start, stop, style) -> {
            // The stop index is inclusive.
            for (int i = start; i <= stop; i++) {
                styles[i] = style;
            }
        });
        for (int i = 0; i < fragmentsAndStyles.length; i += 2) {
            final String fragment = (String) fragmentsAndStyles[i];
            // Only the first occurrence is checked; a fragment not in the text gives -1 and an
            // index error.
            final int start = text.indexOf(fragment);
            for (int j = start; j < start + fragment.length(); j++) {
                assertEquals(fragmentsAndStyles[i + 1], styles[j], highlighter.getName() + ": " + fragment);
            }
        }
    }
}
