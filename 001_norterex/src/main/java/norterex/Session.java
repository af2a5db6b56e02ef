package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** Lists the repositories of a hosting account, e.g. to clone one. */
public interface Session {

    /** Where the repositories are listed from. */
    @NotNull
    String getName();

    /**
     * Throws where the account's repositories can't be listed.
     */
    @NotNull
    RepositoryList listRepositories(@NotNull EditableSite account) throws IOException, GitException;
}
