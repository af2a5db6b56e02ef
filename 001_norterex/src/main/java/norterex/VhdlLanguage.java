/*
 * Connects a VHDL lexer to the shared language base under two extensions. The display name passed
 * up is the exact string that forName must be given, and getTokenStyle maps the lexer's token
 * numbers to styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class VhdlLanguage extends AbstractLanguage {
  public VhdlLanguage() {
    super(Language.VHDL, "VHDL '93");
  }

  @Override
  public List getRefType() {
    return List.of("vhdl", "vhd");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new VhdlLexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;

    // Numbers 1 to 6 each get their own style, 7 and 8 both give COMMENT, and every other number
    // gives INVALID.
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
        result = TokenStyle.IDENTIFIER;
        break;
      case 6:
        result = TokenStyle.WHITESPACE;
        break;
      case 7:
      case 8:
        result = TokenStyle.COMMENT;
        break;
      default:
        result = TokenStyle.INVALID;
    }

    return result;
  }
}
