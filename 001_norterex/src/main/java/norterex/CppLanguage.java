/*
 * Highlights text with CppLexer under Language.CPP and the display name C(++). AbstractLanguage's
 * loop creates the lexer on each call and asks getTokenStyle for the style of each token.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class CppLanguage extends AbstractLanguage {

    public CppLanguage() {
        super(Language.CPP, "C(++)");
    }

    @Override
    public List getRefType() {
        // List.of returns an immutable list of these seven strings.
        return List.of("c", "cc", "cpp", "cxx", "cyc", "h", "ino");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new CppLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.PRAGMA_SHEBANG;
            // Six token types share STRING, and two each share ESCAPE and COMMENT, so the style
            // alone cannot tell which lexer type produced a span.
            case 2, 3, 4, 13, 14, 17 -> TokenStyle.STRING;
            case 5 -> TokenStyle.LITERAL;
            case 6 -> TokenStyle.PUNCTUATION;
            case 7 -> TokenStyle.TYPE;
            case 8 -> TokenStyle.KEYWORD;
            case 9 -> TokenStyle.IDENTIFIER;
            case 10 -> TokenStyle.WHITESPACE;
            case 11, 12 -> TokenStyle.COMMENT;
            case 15, 18 -> TokenStyle.ESCAPE;
            case 16, 19 -> TokenStyle.INVALID;
            default -> TokenStyle.INVALID;
        };
    }
}
