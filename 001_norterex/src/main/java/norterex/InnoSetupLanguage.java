/*
 * Highlights text with InnoSetupLexer under Language.InnoSetup, mapping token types to styles that
 * include TITLE. The shared loop in AbstractLanguage calls this table once per token and sends the
 * span to the sink.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class InnoSetupLanguage extends AbstractLanguage {
    public InnoSetupLanguage() {
        super(Language.InnoSetup, "InnoSetup");
    }

    @Override
    public List getRefType() {
        return List.of("iss");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new InnoSetupLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            // Most styles here cover two token types, so 3 and 15 both become STRING. Types 8, 17
            // and anything above 18 are INVALID.
            case 1, 2 -> TokenStyle.TITLE;
            case 3, 15 -> TokenStyle.STRING;
            case 4, 16 -> TokenStyle.LITERAL;
            case 5, 13 -> TokenStyle.IDENTIFIER;
            case 6, 14 -> TokenStyle.WHITESPACE;
            case 7, 11, 12 -> TokenStyle.COMMENT;
            case 9, 18 -> TokenStyle.PUNCTUATION;
            case 10 -> TokenStyle.KEYWORD;
            default -> TokenStyle.INVALID;
        };
    }
}
