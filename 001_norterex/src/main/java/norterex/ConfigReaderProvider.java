package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the reader of a repository when it is needed. */
public interface ConfigReaderProvider {
  /**
   * Never null, so callers use the reader without checking it.
   */
  @NotNull
  ConfigReader get();
}
