package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * On by default; applies without restart. It is separate from the gitlab.com setting.
 */
class GitlabSelfHostedProp extends @QPropDescB(
		key = "gitlab.selfHosted.useTokenForRepositoryAuthentication",
		def = true,
		needsRestart = false,
		desc = "For self-hosted GitLab, use the configured token for repository authentication, instead of asking for a password.") BooleanProperty {}
