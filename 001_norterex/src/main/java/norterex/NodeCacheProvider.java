/*
 * Declares a lookup that must return a non-null NodeCache for each RepoKey.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeCacheProvider {
   @NotNull
   NodeCache getNodeCache(@NotNull RepoKey key);
}
