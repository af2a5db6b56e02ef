/*
 * Presents a LineSource as PlainLines with a newline put back on every line but the last, so each
 * line is as long as its style row in StyleLines.
 */
package norterex;

class NewlineLines extends PlainLines {
  final LineSource source;

  final StyleLines owner;
  private final int lineCount;

  NewlineLines(StyleLines owner, LineSource source) {
    this.owner = owner;
    this.source = source;
    // The count is read once here, and getLine compares against this cached value to recognise the
    // last line.
    lineCount = source.getLineCount();
  }

  @Override
  public int getLineCount() {
    return lineCount;
  }

  @Override
  public String getLine(int row) {
    String line = source.getLine(row);
    // Example: with 3 lines, rows 0 and 1 gain "\n" and row 2 is returned unchanged.
    if (row < lineCount - 1) {
      line = line + "\n";
    }

    return line;
  }
}
