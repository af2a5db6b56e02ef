/*
 * Connects an x86 assembly lexer to the shared language base. The constructor hands up its enum
 * key and display name, and getRefType gives the single extension that StyleLines.register files
 * it under. createLexer wraps a character stream in the lexer, and getTokenStyle turns each token
 * type number the lexer emits into a display style.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class AsmX86Language extends AbstractLanguage {
  public AsmX86Language() {
    super(Language.X86, "ASM (x86)");
  }

  @Override
  public List getRefType() {
    return List.of("asm");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new AsmX86Lexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;

    // Token type numbers 1 to 10 each get exactly one style; any other number, including 0 and
    // negatives, falls to INVALID.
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
        result = TokenStyle.VARIABLE;
        break;
      case 6:
        result = TokenStyle.TYPE;
        break;
      case 7:
        result = TokenStyle.PRAGMA_SHEBANG;
        break;
      case 8:
        result = TokenStyle.IDENTIFIER;
        break;
      case 9:
        result = TokenStyle.WHITESPACE;
        break;
      case 10:
        result = TokenStyle.COMMENT;
        break;
      default:
        result = TokenStyle.INVALID;
    }

    return result;
  }
}
