/*
 * Supplies a repository plus its remote configuration; fromRepo derives the location from the
 * repository, while create takes both as given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepoSource {
	@NotNull
	ReviewRef getRepository();

	@NotNull
	RemoteConfig getLocation();

	static RepoSource fromRepo(@NotNull CommentCharProvider repo) {
		return new RepoSourceFromRepo(repo);
	}

	static RepoSource create(@NotNull ReviewRef repo, @NotNull RemoteConfig location) {
		return new FixedRepoSource(location, repo);
	}
}
