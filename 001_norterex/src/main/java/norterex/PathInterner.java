package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Common interface for {@link PathTrie} and {@link SortedPathCache}.
 *
 */
public interface PathInterner {
  /**
   * Read once at class load. When it is set, both implementations re-check each result they
   * return.
   */
  public static final boolean available = Diagnostics.isVerificationEnabled();

  @NotNull
  UrlBuilder getPath(@NotNull byte[] rawPath, int rawPathLength);
}
