/*
 * Registers Rust with AbstractLanguage: Language.Rust with display name "Rust", ref types "rc",
 * "rs" and "rust", a RustLexer for each stream, and a mapping of that lexer's token numbers to
 * TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class RustSyntax extends AbstractLanguage {
    public RustSyntax() {
        super(Language.Rust,
                "Rust")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("rc", "rs", "rust");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new RustLexer(input);
    }

    /**
     * Types 1 to 7 get one style each, and 9 and 10 share COMMENT.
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
                return TokenStyle.TYPE;
            case 6:
                return TokenStyle.KEYWORD;
            case 7:
                return TokenStyle.IDENTIFIER;
            case 9:
            case 10:
                return TokenStyle.COMMENT;
        }
        // Type 8 has no case, so it returns INVALID here, as do 0 and anything above 10.
        return TokenStyle.INVALID;
    }

}
