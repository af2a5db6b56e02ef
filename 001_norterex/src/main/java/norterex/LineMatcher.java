/*
 * Decides whether a left range and a right range of lines match, given an optional side and a
 * source string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LineMatcher {
  boolean matchesRange(int leftStart, int leftEnd, int rightStart, int rightEnd, @Nullable Side2 side, @NotNull String source);
}
