/*
 * Describes the Mumps language to AbstractLanguage: the Language.Mumps constant with display name
 * "Mumps", the single ref type "mumps", a MumpsLexer factory, and a mapping from that lexer's
 * token numbers to TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class MumpsSyntax extends AbstractLanguage {
    public MumpsSyntax() {
        super(Language.Mumps,
                "Mumps")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("mumps");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new MumpsLexer(input);
    }

    /**
     * Numbers 1 through 8 each map to a different style, with one case per number.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
                return TokenStyle.PRAGMA_SHEBANG;
            case 2:
                return TokenStyle.STRING;
            case 3:
                return TokenStyle.LITERAL;
            case 4:
                return TokenStyle.PUNCTUATION;
            case 5:
                return TokenStyle.KEYWORD;
            case 6:
                return TokenStyle.IDENTIFIER;
            case 7:
                return TokenStyle.WHITESPACE;
            case 8:
                return TokenStyle.COMMENT;
        }
        // Any other number, for example 0 or 9, yields INVALID.
        return TokenStyle.INVALID;
    }

}
