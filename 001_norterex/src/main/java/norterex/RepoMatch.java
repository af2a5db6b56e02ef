/*
 * Ties a RepoKey to a MatchResult and exposes that result's repository id and its copied,
 * unmodifiable site list.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RepoMatch {

	private final RepoKey key;
	@NotNull
	private final MatchResult match;

	public RepoMatch(@NotNull RepoKey key, @NotNull MatchResult match) {
		this.key = key;
		this.match = match;
	}

	@NotNull
	public RepoKey getKey() {
		return key;
	}

	@NotNull
	public RepositoryId getRepoId() {
		return match.id;
	}

	@NotNull public List getSites() {
		return match.sites;
	}
}
