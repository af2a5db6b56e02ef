/*
 * Binds a repository to its own CacheHolder and forwards session opening to a delegate context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DefaultRepositoryContext implements RepositoryContext2 {

    private final Repository repository;

    private final ContextBase delegate;

    /**
     * One holder per context, so each context reuses its commit cache on its own.
     */
    private final CacheHolder cache = new CacheHolder();

    public DefaultRepositoryContext(@NotNull Repository repository, @NotNull ContextBase delegate) {
        this.delegate = delegate;
        this.repository = repository;
    }

    @Override
    @NotNull
    public Repository getRepository() {
        return repository;
    }

    @Override
    @NotNull
    public CacheHolder getCache() {
        return cache;
    }

    @Override
    @NotNull
    public RepoSession openSession(@NotNull SessionRequest request) {
        // Sessions come entirely from the delegate; this class adds nothing to them.
        return delegate.openSession(request);
    }
}
