package norterex;

import java.util.List;

class NewlineLines implements LineSource {
  final LineSource source;

  final StyleLines owner;
  private final int lineCount;

  NewlineLines(StyleLines owner, LineSource source) {
    this.owner = owner;
    this.source = source;
    lineCount = source.getLineCount();
  }

  @Override
  public int getLineCount() {
    return lineCount;
  }

  @Override
  public String getLine(int row) {
    String line = source.getLine(row);
    if (row < lineCount - 1) {
      line = line + "\n";
    }

    return line;
  }

  @Override
  public LineKind getLine2(int i) {
    return LineKind.text;
  }

  @Override
  public int getLength(int i) {
    return getLine(i).length();
  }

  @Override
  public Annotation getAnnotation(int i, Placement placement) {
    return null;
  }

  @Override
  public int indexOf(LineRef lineRef) {
    return -1;
  }

  @Override
  public boolean hasChanges() {
    return false;
  }

  @Override
  public String getTitle() {
    return "";
  }

  @Override
  public LineKind getKind(int line) {
    return LineKind.text;
  }

  @Override
  public Object getData(int line) {
    return null;
  }

  @Override
  public Style[] getAnnotations(int line) {
    return null;
  }

  @Override
  public List getChildren(int line) {
    return null;
  }
}
