package norterex;

/** Git's order of paths in trees and the index: bytes compared unsigned, a tree's name as if followed by '/'. */
final class PathComparator {

  private PathComparator() {
  }

  public static int compare(byte[] a, int aOffset, int aLength, boolean aIsTree, byte[] b, int bOffset, int bLength, boolean bIsTree) {
    final int common = Math.min(aLength, bLength);
    for (int i = 0; i < common; i++) {
      final int cmp = (a[aOffset + i] & 0xFF) - (b[bOffset + i] & 0xFF);
      if (cmp != 0) {
        return cmp;
      }
    }
    // After a common prefix, a shorter tree name continues with '/', a shorter file name with 0.
    // Example: tree "a" against file "a.b" compares '/' (47) with '.' (46), so the tree sorts
    // after.
    final int aNext = aLength > common ? a[aOffset + common] & 0xFF : aIsTree ? '/' : 0;
    final int bNext = bLength > common ? b[bOffset + common] & 0xFF : bIsTree ? '/' : 0;
    return aNext - bNext;
  }
}
