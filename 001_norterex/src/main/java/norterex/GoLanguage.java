/*
 * Highlights text with GoLexer under Language.Go, mapping token types 1 to 9 to styles and
 * everything else to INVALID. AbstractLanguage builds a new lexer on each highlight call and
 * drives it to the end of input.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class GoLanguage extends AbstractLanguage {

    public GoLanguage() {
        super(Language.Go, "Go");
    }

    @Override
    public List getRefType() {
        return List.of("go");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new GoLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.STRING;
            case 2 -> TokenStyle.LITERAL;
            case 3 -> TokenStyle.PUNCTUATION;
            case 4 -> TokenStyle.TYPE;
            case 5 -> TokenStyle.KEYWORD;
            case 6 -> TokenStyle.IDENTIFIER;
            case 7 -> TokenStyle.WHITESPACE;
            // Both 8 and 9 yield COMMENT.
            case 8, 9 -> TokenStyle.COMMENT;
            default -> TokenStyle.INVALID;
        };
    }

}
