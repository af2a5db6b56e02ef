/*
 * Describes Swift to AbstractLanguage with Language.Swift and display name "Swift", the ref type
 * "swift", a SwiftLexer for each stream, and a table from that lexer's token numbers to
 * TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class SwiftSyntax extends AbstractLanguage {
    public SwiftSyntax() {
        super(Language.Swift,
                "Swift")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("swift");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new SwiftLexer(input);
    }

    /**
     * Types 4 and 7 both give IDENTIFIER, and 9 and 10 both give COMMENT; the other numbers up to
     * 10 each have their own style.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
                return TokenStyle.STRING;
            case 2:
                return TokenStyle.LITERAL;
            case 3:
                return TokenStyle.PUNCTUATION;
            case 4:
            case 7:
                return TokenStyle.IDENTIFIER;
            case 5:
                return TokenStyle.TYPE;
            case 6:
                return TokenStyle.KEYWORD;
            case 8:
                return TokenStyle.WHITESPACE;
            case 9:
            case 10:
                return TokenStyle.COMMENT;
        }
        // Anything outside 1 to 10 returns INVALID.
        return TokenStyle.INVALID;
    }

}
