package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Content comparison key.
 */
public final class ComparisonKey {
	private final FileLocation repo;
	private final ObjectId path;
	private final RevisionSpec revision;

	/**
	 * Creates new key.
	 *
	 * @param repo     repository.
	 * @param path     object id.
	 * @param revision revision specification.
	 */
	public ComparisonKey(@Nullable
						 FileLocation repo, @Nullable
						 ObjectId path, @Nullable
						 RevisionSpec revision) {
		this.repo = repo;
		this.path = path;
		this.revision = revision;
	}

	@Override
	public String toString() {
		// The revision is left out of the text.
		return "" + this.repo + this.path;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o.getClass() == this.getClass()) {
			ComparisonKey that = (ComparisonKey) o;
			// Repositories are compared with FileLocation.matches, while hashCode uses
			// repo.hashCode(). Locations that match must therefore hash alike for keys to behave
			// in hash collections.
			return FileLocation.matches(this.repo, that.repo)
					&& Objects.equals(this.path, that.path)
					&& Objects.equals(this.revision, that.revision);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The component hashes are combined with XOR, and a null component contributes 0.
		return (this.repo != null ? this.repo.hashCode() : 0) ^ (this.path != null ? this.path.hashCode() : 0) ^ (this.revision != null ? this.revision.hashCode() : 0);
	}

	/**
	 * @return repository or null.
	 */
	@Nullable
	public FileLocation getRepo() {
		return this.repo;
	}

	/**
	 * @return object id or null.
	 */
	@Nullable
	public ObjectId getPath() {
		return this.path;
	}

	/**
	 * @return revision specification or null.
	 */
	@Nullable
	public RevisionSpec getRevision() {
		return this.revision;
	}

	/**
	 * @return true if key all components are not null.
	 */
	public boolean isComplete() {
		// The updaters start work only for a complete key. Any null component makes them clear
		// their output instead.
		return this.repo != null && this.path != null && this.revision != null;
	}
}
