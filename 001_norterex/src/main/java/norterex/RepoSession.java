package norterex;

import org.jetbrains.annotations.NotNull;

/** A comparison job's use of a repository from the {@link CompareCache}; closing it ends the job's reservation. */
public final class RepoSession implements AutoCloseable {

    @NotNull
    private final FileLocation location;
    @NotNull
    private final CompareCache cache;
    @NotNull
    private final LockHandle token;

    public RepoSession(@NotNull FileLocation location, @NotNull CompareCache cache, @NotNull LockHandle token) {
        this.location = location;
        this.cache = cache;
        this.token = token;
    }

    @NotNull
    public FileLocation getLocation() {
        return location;
    }

    @NotNull
    public RepoAccess getRepo() {
        // Each call asks the cache again by path. The session itself holds only the token.
        return cache.open(location.getPath());
    }

    @Override
    public void close() {
        // Releases the reservation with the token given at construction. The session does not
        // record that it has been closed.
        cache.unlock(location.getPath(), token);
    }
}
