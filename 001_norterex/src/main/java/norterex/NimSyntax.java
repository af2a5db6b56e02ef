/*
 * Binds Nim to the AbstractLanguage base with Language.Nim and display name "Nim". It accepts the
 * ref type "nim", creates a NimLexer for each stream and maps that lexer's token numbers to
 * TokenStyle values.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class NimSyntax extends AbstractLanguage {
    public NimSyntax() {
        super(Language.Nim,
                "Nim")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("nim");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new NimLexer(input);
    }

    /**
     * Type 8 gives WHITESPACE_IMPORTANT and type 9 plain WHITESPACE, so the two kinds of
     * whitespace stay apart; 10 and 11 both give COMMENT.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
                return TokenStyle.STRING;
            case 2:
                return TokenStyle.PRAGMA_SHEBANG;
            case 3:
                return TokenStyle.LITERAL;
            case 4:
                return TokenStyle.PUNCTUATION;
            case 5:
                return TokenStyle.TYPE;
            case 6:
                return TokenStyle.KEYWORD;
            case 7:
                return TokenStyle.IDENTIFIER;
            case 8:
                return TokenStyle.WHITESPACE_IMPORTANT;
            case 9:
                return TokenStyle.WHITESPACE;
            case 10:
            case 11:
                return TokenStyle.COMMENT;
        }
        // Numbers outside 1 to 11 reach here and get INVALID.
        return TokenStyle.INVALID;
    }

}
