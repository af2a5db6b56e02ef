package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the REST client of a configured GitLab account: its server, its access token, trust in its server's certificate. */
final class GitLabClientFactory {

    @NotNull
    private final AppContext context;
    @NotNull
    private final GitLabSource source;
    private final boolean interactive;
    @NotNull
    private final DialogResultHandler handler;

    GitLabClientFactory(@NotNull AppContext context, @NotNull GitLabSource source, boolean interactive, @NotNull DialogResultHandler handler,
                        @NotNull Detection detection) {
        this.context = context;
        this.source = source;
        this.interactive = interactive;
        this.handler = handler;
    }

    /** The client for the project's merge requests. */
    @NotNull
    GitLabClient create(@Nullable RepoId project) throws GitException {
        // The session resolved for a GitLab source must be a GitLabEditable, or this cast throws
        // ClassCastException.
        final GitLabEditable settings = (GitLabEditable) context.getHostingProviders().resolveSession(source, interactive, handler);
        // The provider is looked up by the source's path and has to be a HostingServiceBase.
        final HostingServiceBase type = (HostingServiceBase) HostingProviders.findProviderById(source.getPath());
        // Certificate trust comes from the provider's fingerprint store, the same one the token
        // lookup below is given.
        final Transport transport = new Transport(context.getProxySettings(), new ConnectionConfig(NullTrackedStore.INSTANCE, handler, type.fingerprintStore));
        final GitLabFinderContext token = GitLabRepositoryFinder.resolveContext(settings, type.fingerprintStore, type.hostDescriptor, transport, handler, null);
        // The root URL comes from the source, falling back to the default when it has none.
        return new GitLabClient(GitLabSource.getRootUrlOrDefault(source), token.token(), token.oauth(), transport, project);
    }
}
