/*
 * Boolean preference, on by default and applied without restart, that matchesGithub reads for
 * GitHub settings without an API URL.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class GithubCloudTokenProp extends @QPropDescB(
		key = "github.cloud.useTokenForRepositoryAuthentication",
		def = true,
		needsRestart = false,
		desc = "For GitHub, use the configured OAuth (or personal access) token for repository authentication, instead of asking for a password.") BooleanProperty {}
