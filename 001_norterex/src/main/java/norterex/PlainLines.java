package norterex;

import java.util.List;

/** A line source of plain text: no annotations, changes, data or children. */
abstract class PlainLines implements LineSource {

  @Override
  public LineKind getLine2(int i) {
    return LineKind.text;
  }

  @Override
  public int getLength(int i) {
    // The length is that of the text the subclass gives.
    return getLine(i).length();
  }

  @Override
  public Annotation getAnnotation(int i, Placement placement) {
    return null;
  }

  @Override
  public int indexOf(LineRef lineRef) {
    // -1: no line of plain text matches a line reference.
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
