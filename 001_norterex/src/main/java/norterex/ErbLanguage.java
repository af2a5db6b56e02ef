/*
 * Highlights text with ErbLexer under Language.Erb. The table maps token types to markup styles
 * such as TAG, ATTRIB_NAME and ATTRIB_VALUE, as well as STRING and LITERAL, and the inherited loop
 * reports one span per token.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ErbLanguage extends AbstractLanguage {
    public ErbLanguage() {
        super(Language.Erb, "Embedded Ruby Template");
    }

    @Override
    public List getRefType() {
        return List.of("erb");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new ErbLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            // Types missing from every case, such as 20, 26 and 28, fall to the default and become
            // INVALID.
            case 1, 2, 3, 5, 10, 21, 23, 30, 37 -> TokenStyle.TAG;
            case 4 -> TokenStyle.COMMENT;
            case 6, 12, 14, 16, 25, 32, 39 -> TokenStyle.PUNCTUATION;
            case 7, 8, 22, 27, 34, 40 -> TokenStyle.PLAIN_TEXT;
            case 9, 41 -> TokenStyle.LITERAL;
            case 11, 15, 19, 36, 42 -> TokenStyle.WHITESPACE;
            case 13 -> TokenStyle.ATTRIB_NAME;
            case 17, 18 -> TokenStyle.ATTRIB_VALUE;
            case 24, 31, 38 -> TokenStyle.STRING;
            default -> TokenStyle.INVALID;
        };
    }
}
