/*
 * Highlights text with BatchLexer, registered as Language.Cmd. The inherited highlight loop
 * creates one lexer per call and styles each token through this table until the lexer reports a
 * negative type.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class BatchLanguage extends AbstractLanguage {
    public BatchLanguage() {
        super(Language.Cmd, "Cmd");
    }

    @Override
    public List getRefType() {
        return List.of("bat", "cmd");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new BatchLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.COMMENT;
            // Several token types share a style, so types 2 and 11 both render as PARAMETER. Types
            // above 13 fall to INVALID.
            case 2, 11 -> TokenStyle.PARAMETER;
            case 3, 12 -> TokenStyle.VARIABLE;
            case 4, 10, 13 -> TokenStyle.STRING;
            case 5 -> TokenStyle.LITERAL;
            case 6 -> TokenStyle.PUNCTUATION;
            case 7 -> TokenStyle.KEYWORD;
            case 8 -> TokenStyle.IDENTIFIER;
            case 9 -> TokenStyle.WHITESPACE;
            default -> TokenStyle.INVALID;
        };
    }
}
