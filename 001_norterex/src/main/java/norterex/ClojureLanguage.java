/*
 * Highlights text with ClojureLexer under Language.Clojure. The table has no KEYWORD or TYPE
 * entry, so token types 1 to 6 map onto six styles and every other type becomes INVALID.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ClojureLanguage extends AbstractLanguage {
    public ClojureLanguage() {
        super(Language.Clojure, "Clojure");
    }

    @Override
    public List getRefType() {
        return List.of("clj");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new ClojureLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.COMMENT;
            case 2 -> TokenStyle.STRING;
            case 3 -> TokenStyle.LITERAL;
            case 4 -> TokenStyle.PUNCTUATION;
            case 5 -> TokenStyle.IDENTIFIER;
            case 6 -> TokenStyle.WHITESPACE;
            // A type such as 7, or 0, has no case and lands here.
            default -> TokenStyle.INVALID;
        };
    }
}
