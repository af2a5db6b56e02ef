/*
 * Connects the Java lexer to the shared language handling. createLexer wraps the given character
 * stream in a JavaLexer, and getTokenStyle turns each numeric token type that lexer emits into a
 * TokenStyle. The constructor registers the Language.Java constant with the label "Java".
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class JavaLanguage extends AbstractLanguage {
    public JavaLanguage() {
        super(Language.Java, "Java");
    }

    @Override
    public List<String> getRefType() {
        // List.of returns an immutable list, so callers cannot add keys to it.
        return List.of("java");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return new JavaLexer(stream);
    }

    /**
     * The case numbers follow JavaLexer's token type constants, so they need renumbering whenever
     * that lexer's token order changes.
     */
    @Override
    protected TokenStyle getTokenStyle(final int tokenType) {
        // token types of JavaLexer
        return switch (tokenType) {
            case 1, 2, 3, 4, 19, 24, 29, 33, 34, 37 -> TokenStyle.STRING_START_END;
            case 5, 38 -> TokenStyle.LITERAL;
            case 6, 39 -> TokenStyle.PUNCTUATION;
            case 7, 11, 40, 43 -> TokenStyle.IDENTIFIER;
            case 8, 41 -> TokenStyle.TYPE;
            case 9, 42 -> TokenStyle.KEYWORD;
            case 10 -> TokenStyle.ANNOTATION;
            case 12, 13, 15, 17, 35, 36 -> TokenStyle.COMMENT_START_END;
            case 14, 44 -> TokenStyle.WHITESPACE;
            case 16, 18 -> TokenStyle.COMMENT_CONTENT;
            case 20, 25, 32 -> TokenStyle.STRING_INTERPOLATION;
            case 21, 26 -> TokenStyle.STRING_CONTENT;
            case 22, 27, 30 -> TokenStyle.ESCAPE;
            case 23, 28, 31 -> TokenStyle.INVALID;
            // Any type not listed, including ANTLR's end-of-file type -1, falls back to INVALID,
            // as do the explicit cases above.
            default -> TokenStyle.INVALID;
        };
    }
}
