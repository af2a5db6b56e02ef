package norterex;

class DocumentLines implements LineSource {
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
