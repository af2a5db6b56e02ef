/*
 * Holds the old and new path pair that both file and directory entries carry, and prints an entry
 * as its old path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AbstractEntry {
	@NotNull
	public final UrlBuilder oldPath;

	@NotNull
	public final UrlBuilder newPath;

	protected AbstractEntry(final @NotNull UrlBuilder oldPath, final @NotNull UrlBuilder newPath) {
		this.oldPath = oldPath;
		this.newPath = newPath;
	}

	@Override
	public String toString() {
		return oldPath.toString();
	}
}
