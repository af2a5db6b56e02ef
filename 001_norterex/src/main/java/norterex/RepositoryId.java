/*
 * Identifies a repository by URL: equality and hashing use the canonical form, while toString and
 * getOriginal keep the path as given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class RepositoryId {
	private final UrlBuilder canonical;
	private final UrlBuilder original;

	protected RepositoryId(@NotNull UrlBuilder path, boolean preferSsh) {
		// With preferSsh the canonical form comes from toCanonical; otherwise both fields hold the
		// same path.
		this.canonical = preferSsh ? path.toCanonical() : path;
		this.original = path;
	}

	@Override
	public final boolean equals(Object o) {
		// Exact class match is required, so ids of different subclasses never compare equal, even
		// with equal canonical paths.
		if (o != null && o.getClass() == getClass()) {
			RepositoryId other = (RepositoryId) o;
			return this.canonical.equals(other.canonical);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return canonical.hashCode();
	}

	@Override
	public final String toString() {
		return original.toString();
	}

	abstract public String getRepo();
	abstract public String getOwner();
	abstract public String getRepoName();
	abstract public String getDisplayName();

	public final UrlBuilder getCanonical() {
		return canonical;
	}

	public UrlBuilder getOriginal() {
		return original;
	}
}
