/*
 * Connects a TOML lexer to the shared language base: the constructor supplies its enum key and
 * display name, getRefType gives one extension for registration, createLexer builds the lexer, and
 * getTokenStyle maps lexer token numbers to styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class TomlLanguage extends AbstractLanguage {
  public TomlLanguage() {
    super(Language.TOML, "TOML");
  }

  @Override
  public List getRefType() {
    return List.of("toml");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new TomlLexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;
    // Numbers 3, 4, 9 and 10 all give STRING, and 2 and 8 give WHITESPACE; 12 gives INVALID
    // explicitly, as the default does for any unlisted number.
    switch (type) {
      case 1:
        result = TokenStyle.COMMENT;
        break;
      case 2:
      case 8:
        result = TokenStyle.WHITESPACE;
        break;
      case 3:
      case 4:
      case 9:
      case 10:
        result = TokenStyle.STRING;
        break;
      case 5:
        result = TokenStyle.LITERAL;
        break;
      case 6:
        result = TokenStyle.IDENTIFIER;
        break;
      case 7:
        result = TokenStyle.PUNCTUATION;
        break;
      case 11:
        result = TokenStyle.ESCAPE;
        break;
      case 12:
        result = TokenStyle.INVALID;
        break;
      default:
        result = TokenStyle.INVALID;
    }

    return result;
  }
}
