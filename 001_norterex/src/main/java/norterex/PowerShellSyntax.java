/*
 * Describes PowerShell to AbstractLanguage with Language.PowerShell and display name "PowerShell",
 * the ref type "ps1", and a PowerShellLexer for each stream. Its table from token numbers to
 * TokenStyle styles the start and end of comments and strings apart from their content.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PowerShellSyntax extends AbstractLanguage {
    public PowerShellSyntax() {
        super(Language.PowerShell,
                "PowerShell")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("ps1");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new PowerShellLexer(input);
    }

    /**
     * For example, 1, 2, 12 and 14 give COMMENT_START_END while 13 and 15 give COMMENT_CONTENT.
     * Likewise, 3, 4, 16 and 18 give STRING_START_END while 17 and 22 give STRING_CONTENT.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
            case 2:
            case 12:
            case 14:
                return TokenStyle.COMMENT_START_END;
            case 3:
            case 4:
            case 16:
            case 18:
                return TokenStyle.STRING_START_END;
            case 5:
                return TokenStyle.WHITESPACE;
            case 6:
                return TokenStyle.LITERAL;
            case 7:
                return TokenStyle.KEYWORD;
            case 8:
                return TokenStyle.IDENTIFIER;
            case 9:
            case 21:
                return TokenStyle.VARIABLE;
            case 10:
                return TokenStyle.PARAMETER;
            case 11:
                return TokenStyle.PUNCTUATION;
            case 13:
            case 15:
                return TokenStyle.COMMENT_CONTENT;
            case 17:
            case 22:
                return TokenStyle.STRING_CONTENT;
            case 19:
                return TokenStyle.ESCAPE;
            // This case returns the same INVALID as the fall-through below; every number from 1 to
            // 22 has its own case.
            case 20:
                return TokenStyle.INVALID;
        }
        return TokenStyle.INVALID;
    }

}
