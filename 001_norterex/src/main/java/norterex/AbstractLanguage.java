package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;
import org.jetbrains.annotations.NotNull;

/**
 * Base for syntax highlighters that run a language-specific ANTLR lexer over the input and map each token's type to a
 * common token style.
 */
abstract class AbstractLanguage implements Highlighter {

    private final Language language;
    private final String   name;

    protected AbstractLanguage(Language language, String name) {
        this.language = language;
        this.name     = name;
    }

    @Override
    public Language getLanguage() {
        return language;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean highlight(@NotNull CharStream input, @NotNull StyleSink styleSink) {
        final Lexer lexer = createLexer(input);
        // Drops the lexer's default console listener so unmatched input does not print to stderr;
        // the lexer still recovers and keeps emitting tokens.
        lexer.removeErrorListeners();

        while (true) {
            final Token token = lexer.nextToken();
            // Token.EOF is -1, so empty input ends the loop on the first call and adds no styles.
            if (token.getType() < 0) {
                // EOF token
                break;
            }

            final TokenStyle style = getTokenStyle(token.getType());
            // ANTLR stop indices are inclusive, so a one-character token has equal start and stop.
            styleSink.addStyle(token.getStartIndex(), token.getStopIndex(), style);
        }

        return true;
    }

    public abstract List getRefType();

    /**
     * This method creates a lexer for the specific language, using the provided character stream.
     */
    protected abstract Lexer createLexer(CharStream input);

    /**
     * This method maps one of the language's token types to a common token style, such that the Highlighter
     * interface is identical for all languages.
     */
    protected abstract TokenStyle getTokenStyle(int tokenType);
}
