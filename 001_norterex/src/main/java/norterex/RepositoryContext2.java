/*
 * Context that also exposes a repository and its cache holder.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryContext2 extends ContextBase {
    @NotNull
    Repository getRepository();

    @NotNull
    CacheHolder getCache();
}
