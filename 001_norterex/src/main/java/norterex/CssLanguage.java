/*
 * Highlights text with CssLexer under Language.CSS, mapping token types 1 to 7 one-to-one onto
 * styles. AbstractLanguage's loop sends the span and style of each token to the sink.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class CssLanguage extends AbstractLanguage {

    public CssLanguage() {
        super(Language.CSS, "CSS");
    }

    @Override
    public List getRefType() {
        // The list comes from List.of, so it is immutable and holds three strings.
        return List.of("css", "css-kw", "css-str");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new CssLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.STRING;
            case 2 -> TokenStyle.LITERAL;
            case 3 -> TokenStyle.PUNCTUATION;
            case 4 -> TokenStyle.KEYWORD;
            case 5 -> TokenStyle.IDENTIFIER;
            case 6 -> TokenStyle.WHITESPACE;
            case 7 -> TokenStyle.COMMENT;
            // Any other type, for example 8, is styled INVALID.
            default -> TokenStyle.INVALID;
        };
    }
}
