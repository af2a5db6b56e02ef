/*
 * Connects a Zig lexer to the shared language base: the constructor supplies its enum key and
 * display name, getRefType gives one extension, createLexer builds the lexer, and getTokenStyle
 * maps token numbers to styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class ZigLanguage extends AbstractLanguage {
  public ZigLanguage() {
    super(Language.Zig, "Zig");
  }

  @Override
  public List getRefType() {
    return List.of("zig");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new ZigLexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;
    // Numbers 1 to 8 each map to one style; any other number, including 0, gives INVALID.
    switch (type) {
      case 1:
        result = TokenStyle.STRING;
        break;
      case 2:
        result = TokenStyle.LITERAL;
        break;
      case 3:
        result = TokenStyle.PUNCTUATION;
        break;
      case 4:
        result = TokenStyle.KEYWORD;
        break;
      case 5:
        result = TokenStyle.TYPE;
        break;
      case 6:
        result = TokenStyle.IDENTIFIER;
        break;
      case 7:
        result = TokenStyle.WHITESPACE;
        break;
      case 8:
        result = TokenStyle.COMMENT;
        break;
      default:
        result = TokenStyle.INVALID;
    }

    return result;
  }
}
