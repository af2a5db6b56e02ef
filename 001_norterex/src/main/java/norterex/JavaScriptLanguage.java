/*
 * Connects one JavaScriptLexer to the shared language handling for both JavaScript and TypeScript,
 * as the label and the four keys from getRefType show. getTokenStyle maps that lexer's token
 * numbers onto the coarser STRING and COMMENT styles rather than separate start and content
 * styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class JavaScriptLanguage extends AbstractLanguage {

    public JavaScriptLanguage() {
        super(Language.JavaScript, "JavaScript/TypeScript");
    }

    @Override
    public List<String> getRefType() {
        return List.of("javascript", "js", "ts", "tsx");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return new JavaScriptLexer(stream);
    }

    /**
     * The numbers must track JavaScriptLexer's token constants. Types 11, 12 and 14 are the only
     * ones styled as interpolation.
     */
    @Override
    protected TokenStyle getTokenStyle(final int tokenType) {
        // token types of JavaScriptLexer
        return switch (tokenType) {
            case 1, 2, 15, 16 -> TokenStyle.STRING;
            case 3, 20 -> TokenStyle.LITERAL;
            case 4, 17 -> TokenStyle.PUNCTUATION;
            case 5 -> TokenStyle.TYPE;
            case 6, 18 -> TokenStyle.KEYWORD;
            case 7, 13, 19 -> TokenStyle.IDENTIFIER;
            case 8, 21 -> TokenStyle.WHITESPACE;
            case 9, 10, 22, 23 -> TokenStyle.COMMENT;
            case 11, 12, 14 -> TokenStyle.STRING_INTERPOLATION;
            // Unlisted types, such as ANTLR's EOF value -1, become INVALID.
            default -> TokenStyle.INVALID;
        };
    }
}
