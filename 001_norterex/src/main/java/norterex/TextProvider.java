/*
 * Writes its text into the given sink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface TextProvider {
  public void getText(@NotNull TextSink sink);
}
