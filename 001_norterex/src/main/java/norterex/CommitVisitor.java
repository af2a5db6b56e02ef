package norterex;

public interface CommitVisitor {

  /**
   * Processes the commit at the given position.
   */
  boolean process(int pos, CommitStates states, CommitGraphFactory parentsProv) throws GitException;

  /**
   * Returns a visitor that always returns false.
   */
  static CommitVisitor noOp() {
    // Ignores its position, states and factory, and never asks for more processing.
    return (i, s, g) -> false;
  }
}
