package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens the review storage of repositories. */
public final class HostingConnections {

    @NotNull
    private final AppContext context;

    public HostingConnections(@NotNull AppContext context) {
        this.context = context;
    }

    /** The review storage of the repository; null if it can't be read. */
    @Nullable
    public HostingConnection getConnection(@NotNull ReviewRef ref) {
        // The trailer context is closed once the config is read, and also when reading fails.
        try (TrailerContext trailer = new TrailerContext(context.getGitExecutable(), ref.getPath())) {
            return new HostingConnection(ReviewStorage.getConfig(trailer.getRepoHandle()));
        } catch (RuntimeException e) {
            LoggerFactory.getLogger("norterex.review").warn("Can't read " + ref.getPath(), e);
            return null;
        }
    }
}
