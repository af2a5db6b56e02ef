/*
 * Connects a TCL lexer to the shared language base: the constructor hands up its enum key and the
 * display name that forName matches, and getRefType gives the single extension it is registered
 * under. createLexer builds the lexer over a character stream, and getTokenStyle turns lexer token
 * numbers into styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class TclLanguage extends AbstractLanguage {
  public TclLanguage() {
    super(Language.TCL, "TCL");
  }

  @Override
  public List getRefType() {
    return List.of("tcl");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new TclLexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;
    // Several numbers share a style: 2 and 12 both give COMMENT_START_END, 4 and 14 give
    // STRING_START_END, and 10 and 16 give ESCAPE. Number 9 shares the default branch, so it and
    // any unlisted number give INVALID, as 17 does explicitly.
    switch (type) {
      case 1:
        result = TokenStyle.PRAGMA_SHEBANG;
        break;
      case 2:
      case 12:
        result = TokenStyle.COMMENT_START_END;
        break;
      case 3:
        result = TokenStyle.WHITESPACE;
        break;
      case 4:
      case 14:
        result = TokenStyle.STRING_START_END;
        break;
      case 5:
        result = TokenStyle.LITERAL;
        break;
      case 6:
        result = TokenStyle.KEYWORD;
        break;
      case 7:
        result = TokenStyle.IDENTIFIER;
        break;
      case 8:
        result = TokenStyle.VARIABLE;
        break;
      case 9:
      default:
        result = TokenStyle.INVALID;
        break;
      case 10:
      case 16:
        result = TokenStyle.ESCAPE;
        break;
      case 11:
        result = TokenStyle.PUNCTUATION;
        break;
      case 13:
        result = TokenStyle.COMMENT_CONTENT;
        break;
      case 15:
        result = TokenStyle.STRING_CONTENT;
        break;
      case 17:
        result = TokenStyle.INVALID;
    }

    return result;
  }
}
