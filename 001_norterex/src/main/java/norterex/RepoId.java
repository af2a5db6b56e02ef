package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Repository id made of an owner and a repository name, both kept in lower case.
 */
public class RepoId extends RepositoryId
{
    private final String owner;
    private final String repo;

    public RepoId( @NotNull String owner, @NotNull String repo )
    {
        // The parent gets a path built from the names as passed. Only the fields below are
        // lower-cased, so every getter here returns lower case, e.g. "Group"/"App" gives
        // "group/app".
        super( UrlBuilder.parse( owner + "/repos/" + repo ), true );
        this.owner = owner.toLowerCase();
        this.repo = repo.toLowerCase();
    }

    @Override
    public String getOwner()
    {
        return owner;
    }

    @Override
    @NotNull
    public String getRepo()
    {
        return repo;
    }

    @Override
    public String getRepoName()
    {
        return owner + "/" + repo;
    }

    @Override
    public String getDisplayName()
    {
        return owner + "/" + repo;
    }

    /** The repository's path below a server's projects, {@code <owner>/repos/<repo>}. */
    @NotNull
    public String getSlug()
    {
        return owner + "/repos/" + repo;
    }

    @NotNull
    public String getOwnerKey()
    {
        return owner;
    }
}
