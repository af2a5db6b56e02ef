/*
 * Ties Perl to the AbstractLanguage base: Language.Perl, display name "Perl", ref types "perl",
 * "pl" and "pm", a PerlLexer for each stream, and a map from that lexer's token numbers to
 * TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PerlSyntax extends AbstractLanguage {
    public PerlSyntax() {
        super(Language.Perl,
                "Perl")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("perl", "pl", "pm");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new PerlLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
                return TokenStyle.PRAGMA_SHEBANG;
            case 2:
            case 3:
                return TokenStyle.COMMENT;
            case 4:
                return TokenStyle.STRING;
            case 5:
                return TokenStyle.LITERAL;
            case 6:
                return TokenStyle.PUNCTUATION;
            case 7:
                return TokenStyle.KEYWORD;
            case 8:
                return TokenStyle.IDENTIFIER;
            case 9:
                return TokenStyle.WHITESPACE;
        }
        // Numbers outside 1 to 9 give INVALID.
        return TokenStyle.INVALID;
    }

}
