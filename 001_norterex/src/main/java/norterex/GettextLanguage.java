/*
 * Highlights text with GettextLexer under Language.Gettext. The shared loop in AbstractLanguage
 * passes each token type to this table and reports the span and style to the sink.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class GettextLanguage extends AbstractLanguage {
    public GettextLanguage() {
        super(Language.Gettext, "Gettext");
    }

    @Override
    public List getRefType() {
        return List.of("po", "pot");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new GettextLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.COMMENT;
            case 2 -> TokenStyle.ANNOTATION;
            case 3 -> TokenStyle.KEYWORD;
            case 4, 7, 8 -> TokenStyle.STRING;
            case 5 -> TokenStyle.WHITESPACE;
            // Types 6 and 10 get INVALID through explicit cases, the same style that every
            // unlisted type gets from the default.
            case 6, 10 -> TokenStyle.INVALID;
            case 9 -> TokenStyle.ESCAPE;
            default -> TokenStyle.INVALID;
        };
    }
}
