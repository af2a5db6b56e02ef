/*
 * Wraps one CommentCharProvider that serves both as the repository and, through getRemoteConfig,
 * as the location, read on each call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepoSourceFromRepo implements RepoSource {

	final CommentCharProvider repo;

	RepoSourceFromRepo(CommentCharProvider repo) {
		this.repo = repo;
	}

	@Override
	public @NotNull RemoteConfig getLocation() {
		return repo.getRemoteConfig();
	}

	@Override
	public @NotNull ReviewRef getRepository() {
		return repo;
	}
}
