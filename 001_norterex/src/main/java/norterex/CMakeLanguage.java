/*
 * Highlights text with CmakeLexer under Language.CMake, reporting one style per token to the sink
 * through the shared loop in AbstractLanguage.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class CMakeLanguage extends AbstractLanguage {
    public CMakeLanguage() {
        super(Language.CMake, "CMake");
    }

    @Override
    public List getRefType() {
        // List.of gives an immutable one-element list, so callers cannot add entries to it.
        return List.of("cmake");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new CmakeLexer(input);
    }

    @Override
    protected TokenStyle getTokenStyle(int tokenType) {
        return switch (tokenType) {
            // Types 1 and 2 both become COMMENT. Any type outside 1 to 8 is INVALID.
            case 1, 2 -> TokenStyle.COMMENT;
            case 3 -> TokenStyle.STRING;
            case 4 -> TokenStyle.LITERAL;
            case 5 -> TokenStyle.KEYWORD;
            case 6 -> TokenStyle.IDENTIFIER;
            case 7 -> TokenStyle.WHITESPACE;
            case 8 -> TokenStyle.PUNCTUATION;
            default -> TokenStyle.INVALID;
        };
    }

}
