package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository of a GitHub server: its owner and name, at the server's web address. */
public final class GitHubRepositoryId extends RepositoryId implements GitHubUrls {

    @NotNull
    private final ApiUrl server;
    @NotNull
    private final String owner;
    @NotNull
    private final String name;

    public GitHubRepositoryId(@NotNull ApiUrl server, @NotNull String owner, @NotNull String name) {
        // The identifying URL is host, owner and name joined by slashes; host "h", owner "a" and
        // name "b" give "h/a/b".
        super(UrlBuilder.parse(server.getHost(true) + "/" + owner + "/" + name), false);
        this.server = server;
        this.owner = owner;
        this.name = name;
    }

    @Override
    @NotNull
    public ApiUrl getServer() {
        return server;
    }

    /** The repository's path on the server, {@code <owner>/<name>}. */
    @NotNull
    public UrlBuilder getApi() {
        // Built anew on each call, with no server part and no leading slash.
        return UrlBuilder.parse(owner + "/" + name);
    }

    @Override
    public String getRepo() {
        // Same text as getDisplayName; both are rebuilt from owner and name on each call.
        return owner + "/" + name;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public String getRepoName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return owner + "/" + name;
    }
}
