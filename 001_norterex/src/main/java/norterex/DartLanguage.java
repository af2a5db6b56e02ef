/*
 * Highlights text with DartLexer under Language.Dart. The shared loop in AbstractLanguage builds a
 * lexer on each call and looks up each token's style here, including an ANNOTATION style for type
 * 6.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class DartLanguage extends AbstractLanguage {
    public DartLanguage() {
        super(Language.Dart, "Dart");
    }

    @Override
    public List getRefType() {
        return List.of("dart");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new DartLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            case 1 -> TokenStyle.STRING;
            case 2 -> TokenStyle.LITERAL;
            case 3 -> TokenStyle.PUNCTUATION;
            case 4 -> TokenStyle.TYPE;
            case 5 -> TokenStyle.KEYWORD;
            case 6 -> TokenStyle.ANNOTATION;
            case 7 -> TokenStyle.IDENTIFIER;
            case 8 -> TokenStyle.WHITESPACE;
            // Types 9 and 10 both render as COMMENT. Type 11 or any other unlisted type becomes
            // INVALID.
            case 9, 10 -> TokenStyle.COMMENT;
            default -> TokenStyle.INVALID;
        };
    }
}
