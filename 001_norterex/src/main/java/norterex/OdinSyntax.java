/*
 * Registers Odin with AbstractLanguage using Language.Odin and display name "Odin". It answers to
 * ref type "odin", builds an OdinLexer for each stream and maps that lexer's token numbers to
 * TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class OdinSyntax extends AbstractLanguage {
    public OdinSyntax() {
        super(Language.Odin,
                "Odin")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("odin");
    }

    /**
     * A new OdinLexer wraps each stream passed in.
     */
    @Override
    protected Lexer createLexer(CharStream input) {
        return new OdinLexer(input);
    }

    /**
     * Types 1 to 7 each take one style; 8 and 9 share COMMENT.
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
                return TokenStyle.TYPE;
            case 5:
                return TokenStyle.KEYWORD;
            case 6:
                return TokenStyle.IDENTIFIER;
            case 7:
                return TokenStyle.WHITESPACE;
            case 8:
            case 9:
                return TokenStyle.COMMENT;
        }
        // Unlisted numbers, such as 0 or 10, return INVALID.
        return TokenStyle.INVALID;
    }

}
