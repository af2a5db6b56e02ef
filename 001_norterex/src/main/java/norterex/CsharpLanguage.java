/*
 * Highlights text with CsharpLexer under Language.Csharp and the display name C#. The table is
 * long because many distinct lexer types share one style, while each token still gets its own span
 * through AbstractLanguage's loop.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class CsharpLanguage extends AbstractLanguage {

    public CsharpLanguage() {
        super(Language.Csharp, "C#");
    }

    @Override
    public List getRefType() {
        return List.of("cs");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new CsharpLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.PRAGMA_SHEBANG;
            // Twenty-one token types map to STRING. The unlisted types inside the range, 11, 14,
            // 16, 21 and 40, reach the default and become INVALID.
            case 2, 3, 4, 5, 6, 7, 8,
                    22, 23, 25, 27, 28, 30, 32, 35, 37,
                    42, 46, 47, 48, 49 -> TokenStyle.STRING;
            case 9, 24, 26, 31, 34 -> TokenStyle.ESCAPE;
            case 10, 41 -> TokenStyle.LITERAL;
            case 12, 43 -> TokenStyle.PUNCTUATION;
            case 13, 44 -> TokenStyle.TYPE;
            case 15 -> TokenStyle.KEYWORD;
            case 17, 39 -> TokenStyle.IDENTIFIER;
            case 18, 19, 45 -> TokenStyle.WHITESPACE;
            case 20, 38 -> TokenStyle.COMMENT;
            case 29, 33, 36 -> TokenStyle.STRING_INTERPOLATION;
            default -> TokenStyle.INVALID;
        };
    }
}
