package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the URL one level above a given repository URL. Returns null when there is none.
 */
public interface ParentUrlResolver
{

  /**
   * Gets the parent url of a given url if there is any
   *
   * @param apiUrl
   *          The child.
   * @param progress
   *          The progress.
   *
   * @return The parent url if there is any, null otherwise.
   */
  @Nullable ApiUrl getParentUrl( @NotNull ApiUrl apiUrl,
                                 @NotNull DialogResultHandler progress ) throws IOException, GitException;

}
