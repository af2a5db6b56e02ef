package norterex;

import org.jetbrains.annotations.NotNull;

/** Read access to a repository's commits. */
public interface RepoAccess {

    @NotNull
    ConfigReader getConfig();

    /**
     * The commit with the given id; annotated never to be null.
     */
    @NotNull
    Commit getCommit(@NotNull ObjectId commitId);
}
