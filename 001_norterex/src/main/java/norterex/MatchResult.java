/*
 * Pairs a repository id with the site matches found for it; the sites are copied into an
 * unmodifiable list.
 */
package norterex;

import java.util.List;

public class MatchResult {
	public final RepositoryId id;
	public final List sites;

	public MatchResult(RepositoryId id, List sites) {
		this.id = id;
		this.sites = List.copyOf(sites);
	}

	@Override
	public String toString() {
		return "(id=" + id + ";sites=" + sites + ")";
	}
}
