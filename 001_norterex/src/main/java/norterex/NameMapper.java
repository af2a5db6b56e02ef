/*
 * Normalizes ids and path strings when the flag is set, and returns them unchanged otherwise.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NameMapper {

	final boolean normalize;

	public NameMapper(boolean normalize) {
		this.normalize = normalize;
	}

	@NotNull
	public UrlBuilder mapId(@NotNull final UrlBuilder id) {
		final UrlBuilder ret = normalize ? id.normalized() : id;
		return ret;
	}

	@NotNull
	public String mapPath(@NotNull final String path) {
		final String ret = normalize ? Paths2.normalize(path) : path;
		return ret;
	}
}
