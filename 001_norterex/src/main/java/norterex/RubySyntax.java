/*
 * Describes Ruby to AbstractLanguage: Language.Ruby with display name "Ruby", ref types "rb" and
 * "ruby", a RubyLexer for each stream, and a table from that lexer's token numbers to TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class RubySyntax extends AbstractLanguage {
    public RubySyntax() {
        super(Language.Ruby,
                "Ruby")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("rb", "ruby");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new RubyLexer(input);
    }

    /**
     * Type 1 gives CODE, 7 and 8 both give COMMENT, and 9 gives PUNCTUATION; the rest of 1 to 9
     * get one style each.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
                return TokenStyle.CODE;
            case 2:
                return TokenStyle.STRING;
            case 3:
                return TokenStyle.LITERAL;
            case 4:
                return TokenStyle.KEYWORD;
            case 5:
                return TokenStyle.IDENTIFIER;
            case 6:
                return TokenStyle.WHITESPACE;
            case 7:
            case 8:
                return TokenStyle.COMMENT;
            case 9:
                return TokenStyle.PUNCTUATION;
        }
        // Anything else, for example 0 or 10, is INVALID.
        return TokenStyle.INVALID;
    }

}
