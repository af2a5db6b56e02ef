/*
 * Highlights text with HtmlLexer under Language.HTML. The table mixes markup styles such as TAG
 * and ATTRIB_VALUE with code styles such as TYPE and KEYWORD, and the inherited loop reports a
 * span for every token the lexer returns.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class HtmlLanguage extends AbstractLanguage {
    public HtmlLanguage() {
        super(Language.HTML, "HTML");
    }

    @Override
    public List getRefType() {
        return List.of("htm", "html", "xhtml");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new HtmlLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            // Six types map to TAG and six to WHITESPACE. Types without a case, such as 8, 12 and
            // 17, reach the default as INVALID.
            case 1, 4, 11, 15, 16, 28 -> TokenStyle.TAG;
            case 2, 36, 37 -> TokenStyle.COMMENT;
            case 3, 30 -> TokenStyle.CODE;
            case 5, 29 -> TokenStyle.PLAIN_TEXT;
            case 6, 9, 13, 20, 25, 38 -> TokenStyle.WHITESPACE;
            case 7 -> TokenStyle.ESCAPE;
            case 10, 14, 19 -> TokenStyle.ATTRIB_NAME;
            case 18, 21, 39 -> TokenStyle.PUNCTUATION;
            case 22, 24 -> TokenStyle.ATTRIB_VALUE;
            case 31 -> TokenStyle.STRING;
            case 32 -> TokenStyle.LITERAL;
            case 33 -> TokenStyle.TYPE;
            case 34 -> TokenStyle.KEYWORD;
            case 35 -> TokenStyle.IDENTIFIER;
            default -> TokenStyle.INVALID;
        };
    }
}
