/*
 * Connects JsonLexer to the shared language handling under the key "json". Seven token types each
 * map to one style, and both 6 and 7 count as comments.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class JsonLanguage extends AbstractLanguage {
    public JsonLanguage() {
        super(Language.JSON, "JSON");
    }

    @Override
    public List<String> getRefType() {
        return List.of("json");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return new JsonLexer(stream);
    }

    @Override
    protected TokenStyle getTokenStyle(final int tokenType) {
        // token types of JsonLexer
        return switch (tokenType) {
            case 1 -> TokenStyle.STRING;
            case 2 -> TokenStyle.LITERAL;
            case 3 -> TokenStyle.PUNCTUATION;
            case 4 -> TokenStyle.IDENTIFIER;
            case 5 -> TokenStyle.WHITESPACE;
            case 6, 7 -> TokenStyle.COMMENT;
            // Any other number, including ANTLR's EOF -1 or a type added to JsonLexer later, is
            // styled INVALID.
            default -> TokenStyle.INVALID;
        };
    }
}
