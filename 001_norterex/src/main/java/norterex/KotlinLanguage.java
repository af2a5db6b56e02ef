/*
 * Connects KotlinLexer to the shared language handling under the keys "kt" and "kts". Unlike the
 * JSON and Lua mappings, getTokenStyle separates string and comment delimiters from their content
 * and adds escape, interpolation and LINK styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class KotlinLanguage extends AbstractLanguage {
    public KotlinLanguage() {
        super(Language.Kotlin, "Kotlin");
    }

    @Override
    public List<String> getRefType() {
        return List.of("kt", "kts");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return new KotlinLexer(stream);
    }

    /**
     * Cases follow KotlinLexer's token constants. Type 10 has no case of its own, so it falls to
     * the default like any unknown number.
     */
    @Override
    protected TokenStyle getTokenStyle(final int tokenType) {
        // token types of KotlinLexer
        return switch (tokenType) {
            case 1, 2, 3, 4, 26, 30 -> TokenStyle.STRING_START_END;
            case 5 -> TokenStyle.LITERAL;
            case 6 -> TokenStyle.PUNCTUATION;
            case 7, 13 -> TokenStyle.IDENTIFIER;
            case 8 -> TokenStyle.TYPE;
            case 9 -> TokenStyle.KEYWORD;
            case 11 -> TokenStyle.ANNOTATION;
            case 12 -> TokenStyle.LINK;
            case 14 -> TokenStyle.WHITESPACE;
            case 15, 16, 17, 19 -> TokenStyle.COMMENT_START_END;
            case 18, 20 -> TokenStyle.COMMENT_CONTENT;
            case 21, 29 -> TokenStyle.STRING_CONTENT;
            case 22, 23, 27, 28, 33 -> TokenStyle.STRING_INTERPOLATION;
            case 24, 31 -> TokenStyle.ESCAPE;
            case 25, 32 -> TokenStyle.INVALID;
            // Types 25 and 32 are listed explicitly, but the result is the same INVALID as for any
            // unlisted type.
            default -> TokenStyle.INVALID;
        };
    }
}
