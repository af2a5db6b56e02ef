/*
 * Common read view of a site; getSshMode maps the SSH flag to SSH or HTTPS.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SiteInfo {
	@NotNull Object getKey();
	@NotNull String getPath();
	@NotNull String getName();
	boolean isUseSshUrl();

	@NotNull
	default UrlScheme getSshMode() {
		return isUseSshUrl() ? UrlScheme.SSH : UrlScheme.HTTPS;
	}
}
