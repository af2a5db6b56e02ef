/*
 * Connects a Verilog lexer to the shared language base and claims three extensions, each of which
 * register adds to the maps. The constructor supplies the enum key and display name, createLexer
 * builds the lexer, and getTokenStyle maps token numbers to styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class VerilogLanguage extends AbstractLanguage {
  public VerilogLanguage() {
    super(Language.Verilog, "Verilog");
  }

  @Override
  public List getRefType() {
    return List.of("sv", "v", "vh");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new VerilogLexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;

    // Number 4 shares the default branch, so it gives INVALID like any unlisted number; 11 and 12
    // both give COMMENT.
    switch (type) {
      case 1:
        result = TokenStyle.STRING;
        break;
      case 2:
        result = TokenStyle.LITERAL;
        break;
      case 3:
        result = TokenStyle.SPECIAL;
        break;
      case 4:
      default:
        result = TokenStyle.INVALID;
        break;
      case 5:
        result = TokenStyle.KEYWORD;
        break;
      case 6:
        result = TokenStyle.PUNCTUATION;
        break;
      case 7:
        result = TokenStyle.IDENTIFIER;
        break;
      case 8:
        result = TokenStyle.CODE;
        break;
      case 9:
        result = TokenStyle.ANNOTATION;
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
