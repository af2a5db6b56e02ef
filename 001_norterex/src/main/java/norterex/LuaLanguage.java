/*
 * Connects LuaLexer to the shared language handling. One lexer serves both languages in the
 * "Lua/Nelua" label, with "lua" as its only key. Nine token types map one to one onto simple
 * styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class LuaLanguage extends AbstractLanguage {
    public LuaLanguage() {
        super(Language.Lua, "Lua/Nelua");
    }

    @Override
    public List<String> getRefType() {
        return List.of("lua");
    }

    @Override
    protected Lexer createLexer(final CharStream stream) {
        return new LuaLexer(stream);
    }

    @Override
    protected TokenStyle getTokenStyle(final int tokenType) {
        // token types of LuaLexer
        return switch (tokenType) {
            case 1 -> TokenStyle.STRING;
            case 2 -> TokenStyle.LITERAL;
            case 3 -> TokenStyle.PUNCTUATION;
            case 4 -> TokenStyle.TYPE;
            case 5 -> TokenStyle.KEYWORD;
            case 6 -> TokenStyle.IDENTIFIER;
            case 7 -> TokenStyle.WHITESPACE;
            case 8, 9 -> TokenStyle.COMMENT;
            // ANTLR's EOF -1 and any unlisted type are styled INVALID.
            default -> TokenStyle.INVALID;
        };
    }
}
