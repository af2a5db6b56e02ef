/*
 * Lists the repositories of a GitLab account for a session. listRepositories resolves an endpoint
 * from the account and host descriptor, builds a transport and finder context, then pages through
 * a repository finder and converts the first page and the remaining pages into one RepositoryList.
 * The resolved endpoint is kept so that getName can report its root URL afterwards. Before any
 * listing, getName falls back to a gitlab.com URL.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class GitLabRepositoryLister
	implements Session {
	/**
	 * Null until listRepositories runs, and replaced on each call, so getName reflects the account
	 * listed most recently.
	 */
	private GitLabEndpoint endpoint;
	final ConnectionConfig connectionConfig;
	final DialogResultHandler resultHandler;
	final HostingServiceBase service;

	GitLabRepositoryLister(HostingServiceBase service,
						   ConnectionConfig connectionConfig,
						   DialogResultHandler resultHandler) {
		this.service = service;
		this.connectionConfig = connectionConfig;
		this.resultHandler = resultHandler;
	}

	@Override
	public String getName() {
		ApiUrl rootUrl;
		if (endpoint != null) {
			rootUrl = endpoint.getRootUrl();
		} else {
			rootUrl = ApiUrl.parse("http://gitlab.com");
		}
		String name = rootUrl.toUrlString(false);
		return name != null ? name : "<unknown>";
	}

	public RepositoryList listRepositories(@NotNull GitLabEditable account)
		throws IOException, GitException {
		// Resolved first because the finder built below takes this endpoint, and getName reads it
		// later.
		this.endpoint = GitLabEndpointResolver.resolve(account, service.hostDescriptor);

		Transport clientSession = new Transport(service.proxySettings, connectionConfig);
		GitLabFinderContext finderContext = GitLabRepositoryFinder.resolveContext(account, service.fingerprintStore, service.hostDescriptor, clientSession, resultHandler, null);
		GitLabRepositoryFinder repositoryFinder = new GitLabRepositoryFinder(endpoint, finderContext, clientSession, service.fingerprintStore, resultHandler, null);
		GitLabRepositoryPager pager = new GitLabRepositoryPager(repositoryFinder);

		List result = new ArrayList<>();
		// Entries from the first page come before those of the remaining pages in the returned
		// list.
		result.addAll(RepositoryConverter.convert(pager.loadFirstPage()));
		result.addAll(RepositoryConverter.convert(pager.getRemainingPages()));
		return new RepositoryList(result);
	}

	@Override
	public RepositoryList listRepositories(@NotNull EditableSite account)
		throws IOException, GitException {
		// Casts to the GitLab type, so a site of any other type fails here with
		// ClassCastException.
		return listRepositories((GitLabEditable) account);
	}
}
