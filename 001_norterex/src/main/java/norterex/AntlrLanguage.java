/*
 * Plugs AntlrLexer into the shared highlight loop in AbstractLanguage. Each call to highlight
 * builds a fresh lexer through createLexer, passes every token type to getTokenStyle, and reports
 * the resulting style span to the sink.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class AntlrLanguage extends AbstractLanguage {
    public AntlrLanguage() {
        super(Language.ANTLR, "ANTLR4");
    }

    @Override
    public List getRefType() {
        return List.of("g4");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new AntlrLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        // The case numbers are the lexer's token types. Any type not listed, such as 27, falls to
        // the default and is styled INVALID.
        return switch (tokenType) {
            case 1, 2, 10, 11, 14, 15 -> TokenStyle.STRING;
            case 3, 18, 19, 20, 21, 22, 25, 26 -> TokenStyle.CODE;
            case 4 -> TokenStyle.PUNCTUATION;
            case 5 -> TokenStyle.KEYWORD;
            case 6 -> TokenStyle.IDENTIFIER;
            case 7, 23 -> TokenStyle.WHITESPACE;
            case 8, 9, 24 -> TokenStyle.COMMENT;
            case 12, 16 -> TokenStyle.ESCAPE;
            case 13, 17 -> TokenStyle.INVALID;
            default -> TokenStyle.INVALID;
        };
    }
}
