/*
 * Exposes a TextLines document as PlainLines, passing the line count and each line's text straight
 * through with no newline added.
 */
package norterex;

class DocumentLines extends PlainLines {
  final TextLines document;

  DocumentLines(TextLines lines) {
    document = lines;
  }

  @Override
  public int getLineCount() {
    return document.size();
  }

  @Override
  public String getLine(int index) {
    return document.get(index);
  }
}
