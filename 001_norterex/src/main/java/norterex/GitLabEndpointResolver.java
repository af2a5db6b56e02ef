package norterex;

import org.jetbrains.annotations.NotNull;

/** The server of a GitLab account: its root URL, else gitlab.com. */
final class GitLabEndpointResolver {

    private GitLabEndpointResolver() {
    }

    @NotNull
    static GitLabEndpoint resolve(@NotNull GitLabEditable account, @NotNull HostDescriptor hostDescriptor) {
        // The account's root URL when it has one, otherwise the default chosen by GitLabSource.
        return new GitLabEndpoint(GitLabSource.getRootUrlOrDefault(account));
    }
}
