package norterex;

/**
 * It is like {@link DiffSide}, but has {@link #unified} side.
 */
public enum Side2 {
  left, right, unified;

  public static Side2 fromFlag(boolean left) {
    // The parameter named left shadows the constant, hence Side2.left is qualified.
    return left ? Side2.left : right;
  }

  /**
   * Returns the side matching the given diff side.
   */
  public static Side2 sideOf(DiffSide side) {
    return side.isLeft() ? Side2.left : Side2.right;
  }
}
