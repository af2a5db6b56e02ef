/*
 * Describes PHP to AbstractLanguage: Language.PHP with display name "PHP", six ref types, a
 * PhpLexer for each stream, and a table from that lexer's token numbers to TokenStyle. The table
 * covers tags, attributes, code and plain text as well as the string, literal, keyword and
 * identifier styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PhpSyntax extends AbstractLanguage {
    public PhpSyntax() {
        super(Language.PHP,
                "PHP")
        ;
    }

    /**
     * Holds six ref-type strings in a fixed order in an unmodifiable list.
     */
    @Override
    public List getRefType() {
        return List.of("php", "phtml", "php4", "php3", "php5", "phps");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new PhpLexer(input);
    }

    /**
     * Many numbers share a style. For example, 4, 8, 11, 14 and 16 all give PUNCTUATION, and 6,
     * 10, 15 and 29 all give WHITESPACE.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
            case 9:
            case 20:
                return TokenStyle.TAG;
            case 2:
            case 23:
            case 24:
                return TokenStyle.COMMENT;
            case 3:
            case 12:
            case 22:
                return TokenStyle.CODE;
            case 4:
            case 8:
            case 11:
            case 14:
            case 16:
                return TokenStyle.PUNCTUATION;
            case 5:
            case 21:
                return TokenStyle.PLAIN_TEXT;
            case 6:
            case 10:
            case 15:
            case 29:
                return TokenStyle.WHITESPACE;
            case 7:
                return TokenStyle.ESCAPE;
            case 13:
                return TokenStyle.ATTRIB_NAME;
            case 17:
            case 18:
                return TokenStyle.ATTRIB_VALUE;
            case 25:
                return TokenStyle.STRING;
            case 26:
                return TokenStyle.LITERAL;
            case 27:
                return TokenStyle.KEYWORD;
            case 28:
                return TokenStyle.IDENTIFIER;
        }
        // Every number from 1 to 29 has a case except 19, so 19, like 0 or 30, ends here as
        // INVALID.
        return TokenStyle.INVALID;
    }

}
