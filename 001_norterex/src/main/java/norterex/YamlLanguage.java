/*
 * Connects a YAML lexer to the shared language base under two extensions, with "Yaml" as the
 * display name that forName matches. getTokenStyle maps the lexer's token numbers to styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class YamlLanguage extends AbstractLanguage {
  public YamlLanguage() {
    super(Language.YAML, "Yaml");
  }

  @Override
  public List getRefType() {
    return List.of("yaml", "yml");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new YamlLexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;
    // Numbers 1 to 7 each map to one style; 0, negatives and anything above 7 give INVALID.
    switch (type) {
      case 1:
        result = TokenStyle.COMMENT;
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
        result = TokenStyle.KEYWORD;
        break;
      case 6:
        result = TokenStyle.IDENTIFIER;
        break;
      case 7:
        result = TokenStyle.WHITESPACE;
        break;
      default:
        result = TokenStyle.INVALID;
    }

    return result;
  }
}
