/*
 * Highlights text with CrystalLexer under Language.Crystal, mapping token types 1 to 9 onto styles
 * that include a separate STRING_INTERPOLATION style. The shared loop in AbstractLanguage supplies
 * each token type.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class CrystalLanguage extends AbstractLanguage {
    public CrystalLanguage() {
        super(Language.Crystal, "Crystal");
    }

    @Override
    public List getRefType() {
        return List.of("cr");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new CrystalLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            // Token types 1 and 9 share WHITESPACE. Type 10 or higher falls to the INVALID
            // default.
            case 1, 9 -> TokenStyle.WHITESPACE;
            case 2 -> TokenStyle.COMMENT;
            case 3 -> TokenStyle.STRING;
            case 4 -> TokenStyle.LITERAL;
            case 5 -> TokenStyle.PUNCTUATION;
            case 6 -> TokenStyle.KEYWORD;
            case 7 -> TokenStyle.IDENTIFIER;
            case 8 -> TokenStyle.STRING_INTERPOLATION;
            default -> TokenStyle.INVALID;
        };
    }
}
