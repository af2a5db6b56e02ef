package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** What a continuous integration service tells about a repository's builds. */
public interface CiOperations {

    /** The service's name. */
    @NotNull
    String getName();

    /** The build state of each of the commits that the service knows (asking the service only if online). */
    @NotNull
    Map<ObjectId, String> getStates(@NotNull RepoRef refs, boolean online) throws GitException;
}
