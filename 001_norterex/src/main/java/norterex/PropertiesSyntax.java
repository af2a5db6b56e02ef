/*
 * Supplies the Properties format to AbstractLanguage: Language.Properties with display name
 * "Properties", the ref type "properties", a PropertiesLexer for each stream, and a mapping of
 * that lexer's token numbers to TokenStyle.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class PropertiesSyntax extends AbstractLanguage {
    public PropertiesSyntax() {
        super(Language.Properties,
                "Properties")
        ;
    }

    @Override
    public List getRefType() {
        return List.of("properties");
    }

    @Override
    protected Lexer createLexer(CharStream input) {
        return new PropertiesLexer(input);
    }

    /**
     * Four numbers, 2, 5, 8 and 9, all give WHITESPACE, while 3 gives ATTRIB_NAME and 7 gives
     * ATTRIB_VALUE.
     */
    @Override
    protected TokenStyle getTokenStyle(int type) {
        // maps the lexer's token types to styles
        switch (type) {
            case 1:
                return TokenStyle.COMMENT;
            case 2:
            case 5:
            case 8:
            case 9:
                return TokenStyle.WHITESPACE;
            case 3:
                return TokenStyle.ATTRIB_NAME;
            case 4:
                return TokenStyle.PUNCTUATION;
            case 7:
                return TokenStyle.ATTRIB_VALUE;
        }
        // Type 6 has no case and so returns INVALID, as does any number outside 1 to 9.
        return TokenStyle.INVALID;
    }

}
