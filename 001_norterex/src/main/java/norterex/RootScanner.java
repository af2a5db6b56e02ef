/*
 * Loads the RepoData of a repository root through an opened editor handle.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface RootScanner
{
  RepoData scanRoot(@NotNull Path repoRootDir, @NotNull CommitMessageEditor handle);
}
