/*
 * Gives CommitFilter a default that accepts nothing: every method checks its non-null arguments
 * and then returns false, null or nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DefaultCommitFilter implements CommitFilter {

  @Override
  public boolean acceptGraph(@NotNull CommitGraph graph, boolean _committed) {
    if (graph == null) {
      throwNullArgument(0);
    }
    // The graph is never accepted, whatever the value of the flag.
    return false;
  }

  @Override
  public boolean acceptRef(@NotNull RepoSelection selection,
                           @NotNull CommitMessageEditor commitEditor,
                           boolean committed,
                           boolean _committed) {
    if (selection == null) {
      throwNullArgument(1);
    }
    if (commitEditor == null) {
      throwNullArgument(2);
    }

    // Both flags are ignored, so every ref is rejected.
    return false;
  }

  @Override
  public void handleEvent(@NotNull RepoSelection selection, @NotNull ItemSink items) {
    if (selection == null) {
      throwNullArgument(3);
    }
    if (items == null) {
      throwNullArgument(4);
    }
  }

  @Override
  @Nullable
  public MatchResult resolveMatch(@NotNull ReviewRef ref, @NotNull MatchSpec match) {
    if (ref == null) {
      throwNullArgument(5);
    }
    if (match == null) {
      throwNullArgument(6);
    }
    // A null result means that no match was found for the ref.
    return null;
  }

  @Override
  @Nullable
  public TargetResult resolveTarget(@NotNull ReviewRef ref, @NotNull TargetSpec target) {
    if (ref == null) {
      throwNullArgument(7);
    }
    if (target == null) {
      throwNullArgument(8);
    }
    return null;
  }

  private static void throwNullArgument(int index) {
    Object[] args = new Object[1];
    switch (index) {
      default:
      case 0:
      case 1:
      case 3:
      case 5:
      case 7:
        args[0] = "0";
        break;
      case 2:
      case 4:
      case 6:
      case 8:
        args[0] = "1";
    }

    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
