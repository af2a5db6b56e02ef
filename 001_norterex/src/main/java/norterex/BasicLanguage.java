/*
 * Highlights text with BasicLexer under Language.Basic, mapping token types 1 through 7 to one
 * style each. AbstractLanguage drives the lexer and calls getTokenStyle once for each token before
 * the end of input.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class BasicLanguage extends AbstractLanguage {
    public BasicLanguage() {
        super(Language.Basic, "Basic");
    }

    @Override
    public List getRefType() {
        return List.of("basic", "cbm", "vb", "vbs");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new BasicLexer(input);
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
            // Any type outside 1 to 7, such as 8, lands here and is styled INVALID.
            default -> TokenStyle.INVALID;
        };
    }
}
