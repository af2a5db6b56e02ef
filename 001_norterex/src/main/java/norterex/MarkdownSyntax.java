/*
 * Describes Markdown to the AbstractLanguage base. It passes Language.MarkDown and the display
 * name "Markdown" to the superclass, answers to the ref type "md", builds a MarkdownLexer for each
 * input stream, and turns that lexer's integer token types into TokenStyle values.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class MarkdownSyntax extends AbstractLanguage {
    public MarkdownSyntax() {
        super(Language.MarkDown,
                "Markdown")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("md");
    }

    /**
     * Returns a new MarkdownLexer on each call, wrapping the stream it is given.
     */
    @Override
    protected Lexer createLexer(CharStream input) {
        return new MarkdownLexer(input);
    }

    /**
     * Many numbers share a style. For example, 1, 6, 18, 24 and 33 all give CODE, and 19 and 30
     * both give ESCAPE through separate cases.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
            case 6:
            case 18:
            case 24:
            case 33:
                return TokenStyle.CODE;
            case 2:
                return TokenStyle.TITLE;
            case 3:
                return TokenStyle.SPECIAL;
            case 4:
                return TokenStyle.LIST;
            case 5:
            case 21:
                return TokenStyle.COMMENT;
            case 7:
                return TokenStyle.LINK;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 22:
                return TokenStyle.STYLED;
            case 19:
                return TokenStyle.ESCAPE;
            case 20:
            case 34:
                return TokenStyle.PLAIN_TEXT;
            case 23:
            case 26:
                return TokenStyle.WHITESPACE;
            case 25:
            case 29:
            case 32:
                return TokenStyle.STRING;
            case 27:
                return TokenStyle.IDENTIFIER;
            case 28:
                return TokenStyle.PUNCTUATION;
            case 30:
                return TokenStyle.ESCAPE;
        }
        // Reached for any number without a case, such as 0, 31 or 35, so an unknown type gets
        // INVALID rather than an exception.
        return TokenStyle.INVALID;
    }

}
