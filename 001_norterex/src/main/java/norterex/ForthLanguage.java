/*
 * Highlights text with ForthLexer under Language.Forth using a small table of six token types.
 * AbstractLanguage drives the lexer and sends each span with its style to the sink.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ForthLanguage extends AbstractLanguage {
    public ForthLanguage() {
        super(Language.Forth, "Forth");
    }

    @Override
    public List getRefType() {
        return List.of("forth", "fs");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new ForthLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.LITERAL;
            case 2 -> TokenStyle.PUNCTUATION;
            case 3 -> TokenStyle.IDENTIFIER;
            case 4 -> TokenStyle.WHITESPACE;
            // Types 5 and 6 share COMMENT. Type 7 or any other unlisted value is INVALID.
            case 5, 6 -> TokenStyle.COMMENT;
            default -> TokenStyle.INVALID;
        };
    }
}
