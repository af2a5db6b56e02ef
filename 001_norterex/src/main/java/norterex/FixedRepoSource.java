/*
 * Returns a repository and remote location fixed at construction, for callers that already have
 * both instead of deriving the location.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FixedRepoSource implements RepoSource {
	final RemoteConfig location;
	final ReviewRef repository;

	FixedRepoSource(RemoteConfig location, ReviewRef repository) {
		this.location = location;
		this.repository = repository;
	}

	@Override
	public @NotNull RemoteConfig getLocation() {
		return location;
	}

	@Override
	public @NotNull ReviewRef getRepository() {
		return repository;
	}
}
