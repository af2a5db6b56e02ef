package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository of bitbucket.org: its workspace and slug. */
public final class BitbucketRepositoryId extends RepositoryId {

    @NotNull
    private final String workspace;
    @NotNull
    private final String slug;

    public BitbucketRepositoryId(@NotNull String workspace, @NotNull String slug) {
        // The original is the relative path "workspace/slug", e.g. "team/app".
        super(UrlBuilder.parse(workspace + "/" + slug), false);
        this.workspace = workspace;
        this.slug = slug;
    }

    /** The repository's path below bitbucket.org and its API's repositories. */
    @NotNull
    public UrlBuilder getUrlBuilder() {
        return getOriginal();
    }

    @Override
    public String getRepo() {
        return slug;
    }

    @Override
    public String getOwner() {
        return workspace;
    }

    @Override
    public String getRepoName() {
        // The same "workspace/slug" form serves as name and display name.
        return workspace + "/" + slug;
    }

    @Override
    public String getDisplayName() {
        return workspace + "/" + slug;
    }
}
