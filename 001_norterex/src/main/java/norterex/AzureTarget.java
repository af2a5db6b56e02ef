package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An Azure DevOps repository: its organization (the root for a server's collection), its project and its name. */
public final class AzureTarget extends RepositoryId {

    @NotNull
    private final UrlBuilder endpoint;
    @NotNull
    private final String project;
    @NotNull
    private final String name;

    public AzureTarget(@NotNull UrlBuilder endpoint, @NotNull String project, @NotNull String name) {
        super(endpoint.combine(UrlBuilder.ROOT.getChild(project).getChild(name)), false);
        this.endpoint = endpoint;
        this.project = project;
        this.name = name;
    }

    /**
     * The repository of a remote URL: {@code .../<project>/_git/<name>} below the server's collection (or the cloud's
     * organization, which for the cloud comes before the project, or is the host's first label at visualstudio.com), or the
     * cloud's SSH form {@code v3/<organization>/<project>/<name>}; null if the URL is none of these.
     */
    @Nullable
    static AzureTarget of(@NotNull ApiUrl url, boolean cloud) {
        // Strips a trailing ".git" and any slashes after it before splitting, so "repo.git" and
        // "repo.git/" both give "repo".
        final List<String> path = Arrays.asList(UrlBuilder.parse(url.getPath().replaceFirst("\\.git/*$", "")).segments());
        final String host = String.valueOf(url.getHost());
        final int git = path.indexOf("_git");
        // With "_git" the project is the segment before it and needs a name after it. Without
        // "_git" only the cloud's SSH form fits, project second to last: "v3/org/proj/repo" gives
        // 2; "org/proj/_git/repo" gives 1.
        final int project = git >= 1 && git + 1 < path.size() ? git - 1 : cloud && git < 0 && path.size() >= 3 ? path.size() - 2 : -1;
        if (project < 0) {
            return null;
        }
        // A server always gets an empty organization. In the cloud it is the host's first label,
        // else the segment before the project, else empty.
        final String organization = !cloud ? "" : host.endsWith(".visualstudio.com") ? host.substring(0, host.indexOf('.')) : project >= 1 ? path.get(project - 1) : "";
        // The name follows "_git", or in the SSH form follows the project.
        return new AzureTarget(UrlBuilder.parse(organization), path.get(project), path.get(git >= 0 ? git + 1 : project + 1));
    }

    /** The organization; the root for a server's collection. */
    @NotNull
    public UrlBuilder getEndpoint() {
        return endpoint;
    }

    /** The project and the repository, as the session's API paths take them. */
    @NotNull
    public UrlBuilder getScopes() {
        return UrlBuilder.ROOT.getChild(project).getChild(name);
    }

    /** The repository's web path below the organization. */
    @NotNull
    public String getProjectPath() {
        return project + "/_git/" + name;
    }

    @Override
    public String getRepo() {
        return name;
    }

    @Override
    public String getOwner() {
        return project;
    }

    @Override
    public String getRepoName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return project + "/" + name;
    }
}
