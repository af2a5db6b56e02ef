/*
 * Supplies Python to AbstractLanguage: Language.Python with display name "Python", four ref types,
 * a PythonLexer for each stream, and a mapping from that lexer's token numbers to TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PythonSyntax extends AbstractLanguage {
    public PythonSyntax() {
        super(Language.Python,
                "Python")
        ;
    }

    /**
     * Holds four ref types, "py", "python", "pyw" and "cv", in an unmodifiable list.
     */
    @Override
    public List getRefType() {
        return List.of("py", "python", "pyw", "cv");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new PythonLexer(input);
    }

    /**
     * Type 10 gives WHITESPACE_IMPORTANT and 11 plain WHITESPACE, so the two whitespace kinds stay
     * distinct; 2 and 3 both give COMMENT.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
                return TokenStyle.PRAGMA_SHEBANG;
            case 2:
            case 3:
                return TokenStyle.COMMENT;
            case 4:
                return TokenStyle.STRING;
            case 5:
                return TokenStyle.LITERAL;
            case 6:
                return TokenStyle.PUNCTUATION;
            case 7:
                return TokenStyle.TYPE;
            case 8:
                return TokenStyle.KEYWORD;
            case 9:
                return TokenStyle.IDENTIFIER;
            case 10:
                return TokenStyle.WHITESPACE_IMPORTANT;
            case 11:
                return TokenStyle.WHITESPACE;
        }
        // Numbers outside 1 to 11 get INVALID.
        return TokenStyle.INVALID;
    }

}
