/*
 * Connects an XML lexer to the shared language base and claims the longest extension list among
 * these languages; register maps each entry to this language. createLexer builds the lexer over a
 * character stream, and getTokenStyle maps token numbers to styles.
 */
package norterex;

import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;

final class XmlLanguage extends AbstractLanguage {
  public XmlLanguage() {
    super(Language.XML, "XML");
  }

  @Override
  public List getRefType() {
    return List.of("xml", "mxml", "xib", "storyboard", "csproj", "plist", "svg", "thyme", "csproj", "fsproj", "vbproj", "vcxproj", "targets");
  }

  @Override
  protected Lexer createLexer(CharStream stream) {
    return new XmlLexer(stream);
  }

  @Override
  protected TokenStyle getTokenStyle(int type) {
    TokenStyle result;
    // Most styles are shared: 1, 8 and 21 give TAG; 3, 10, 13 and 15 give PUNCTUATION; 5, 9, 14
    // and 19 give WHITESPACE; 16 and 18 give ATTRIB_VALUE. Numbers 7, 11, 17 and 20 fall into the
    // default branch with any unlisted number and give INVALID.
    switch (type) {
      case 1:
      case 8:
      case 21:
        result = TokenStyle.TAG;
        break;
      case 2:
        result = TokenStyle.COMMENT;
        break;
      case 3:
      case 10:
      case 13:
      case 15:
        result = TokenStyle.PUNCTUATION;
        break;
      case 4:
      case 22:
        result = TokenStyle.PLAIN_TEXT;
        break;
      case 5:
      case 9:
      case 14:
      case 19:
        result = TokenStyle.WHITESPACE;
        break;
      case 6:
        result = TokenStyle.ESCAPE;
        break;
      case 7:
      case 11:
      case 17:
      case 20:
      default:
        result = TokenStyle.INVALID;
        break;
      case 12:
        result = TokenStyle.ATTRIB_NAME;
        break;
      case 16:
      case 18:
        result = TokenStyle.ATTRIB_VALUE;
    }

    return result;
  }
}
