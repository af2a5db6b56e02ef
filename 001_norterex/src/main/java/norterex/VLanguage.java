/*
 * Connects a V lexer to the shared language base: the constructor supplies its enum key and
 * display name, and getRefType gives the extension StyleLines.register files it under. createLexer
 * builds the lexer over a character stream, and getTokenStyle turns each token number into a
 * style.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class VLanguage extends AbstractLanguage {
  public VLanguage() {
    super(Language.V, "V");
  }

  @Override
  public List getRefType() {
    return List.of("vlang");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new VLexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;
    switch (type) {
      case 1:
      case 7:
      case 13:
        result = TokenStyle.PRAGMA_SHEBANG;
        break;
      case 2:
        result = TokenStyle.STRING;
        break;
      case 3:
        result = TokenStyle.LITERAL;
        break;
      case 4:
        result = TokenStyle.PUNCTUATION;
        break;
      case 5:
        result = TokenStyle.TYPE;
        break;
      case 6:
        result = TokenStyle.KEYWORD;
        break;
      default:
        result = TokenStyle.INVALID;
        break;
      case 8:
        result = TokenStyle.IDENTIFIER;
        break;
      case 9:
        result = TokenStyle.INVALID;
        break;
      case 10:
        result = TokenStyle.WHITESPACE;
        break;
      case 11:
      case 12:
        result = TokenStyle.COMMENT;
    }

    return result;
  }
}
