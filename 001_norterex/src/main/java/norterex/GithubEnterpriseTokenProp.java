package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * On by default, and read without a restart, so a change takes effect at the next authentication.
 */
class GithubEnterpriseTokenProp extends @QPropDescB(
		key = "github.enterprise.useTokenForRepositoryAuthentication",
		def = true,
		needsRestart = false,
		desc = "For GitHub Enterprise, use the configured OAuth (or personal access) token for repository authentication, instead of asking for a password.") BooleanProperty {}
