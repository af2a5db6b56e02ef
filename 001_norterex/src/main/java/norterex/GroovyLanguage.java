/*
 * Highlights text with GroovyLexer under Language.Groovy. AbstractLanguage's loop passes every
 * token type through this table and reports each span, so tokens whose types the table skips are
 * still reported, just styled INVALID.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class GroovyLanguage extends AbstractLanguage {
    public GroovyLanguage() {
        super(Language.Groovy, "Groovy");
    }

    @Override
    public List getRefType() {
        return List.of("gradle", "groovy");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new GroovyLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            // Types 4 and 8 have no case, so a token of type 4 reaches the default and is styled
            // INVALID, as is any type above 17.
            case 1, 2 -> TokenStyle.STRING;
            case 3 -> TokenStyle.LITERAL;
            case 5, 9 -> TokenStyle.IDENTIFIER;
            case 6 -> TokenStyle.TYPE;
            case 7 -> TokenStyle.KEYWORD;
            case 10, 16 -> TokenStyle.WHITESPACE;
            case 11, 12 -> TokenStyle.COMMENT;
            case 13 -> TokenStyle.PRAGMA_SHEBANG;
            case 14, 17 -> TokenStyle.PUNCTUATION;
            case 15 -> TokenStyle.STRING_INTERPOLATION;
            default -> TokenStyle.INVALID;
        };
    }
}
