/*
 * Describes shell scripts to AbstractLanguage: Language.ShellScript with display name "Shell
 * Script", four ref types, a ShellScriptLexer for each stream, and a mapping of that lexer's token
 * numbers, which run up to 69, onto TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ShellScriptSyntax extends AbstractLanguage {
    public ShellScriptSyntax() {
        super(Language.ShellScript,
                "Shell Script")
        ;
    }

    /**
     * Holds four ref types, "bash", "bsh", "csh" and "sh", in an unmodifiable list.
     */
    @Override
    public List getRefType() {
        return List.of("bash", "bsh", "csh", "sh");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new ShellScriptLexer(input);
    }

    /**
     * Here INVALID comes from a default branch inside the switch rather than a return after it;
     * the result is the same.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
                return TokenStyle.PRAGMA_SHEBANG;
            case 2:
                return TokenStyle.COMMENT;
            case 3:
                return TokenStyle.CODE;
            case 4:
                return TokenStyle.KEYWORD;
            case 5:
            case 30:
            case 60:
            case 68:
                return TokenStyle.ESCAPE;
            // Eleven numbers spread from 7 to 56 all give VARIABLE.
            case 7:
            case 8:
            case 21:
            case 22:
            case 23:
            case 29:
            case 33:
            case 34:
            case 41:
            case 46:
            case 56:
                return TokenStyle.VARIABLE;
            // STRING covers 22 numbers, the most of any style in this mapping.
            case 9:
            case 10:
            case 11:
            case 12:
            case 24:
            case 31:
            case 32:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 43:
            case 44:
            case 45:
            case 47:
            case 48:
            case 53:
            case 57:
            case 58:
            case 69:
                return TokenStyle.STRING;
            case 14:
            case 20:
            case 25:
            case 28:
            case 42:
            case 49:
            case 50:
            case 55:
            case 61:
            case 65:
            case 66:
            case 67:
                return TokenStyle.PUNCTUATION;
            // LITERAL, IDENTIFIER and WHITESPACE each have four numbers. For example, LITERAL has
            // 16, 27, 51 and 62, and IDENTIFIER has 17, 26, 52 and 63.
            case 16:
            case 27:
            case 51:
            case 62:
                return TokenStyle.LITERAL;
            case 17:
            case 26:
            case 52:
            case 63:
                return TokenStyle.IDENTIFIER;
            case 18:
            case 19:
            case 54:
            case 64:
                return TokenStyle.WHITESPACE;
            // Numbers 6, 13, 15 and 59 have no case, so they, like 0 and anything above 69, reach
            // this default and get INVALID.
            default:
                return TokenStyle.INVALID;
        }
    }

}
