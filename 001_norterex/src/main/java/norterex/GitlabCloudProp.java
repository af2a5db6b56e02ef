package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * On by default; applies without restart. It is separate from the self-hosted setting.
 */
class GitlabCloudProp extends @QPropDescB(
		key = "gitlab.cloud.useTokenForRepositoryAuthentication",
		def = true,
		needsRestart = false,
		desc = "For gitlab.com, use the configured token for repository authentication, instead of asking for a password.") BooleanProperty {}
