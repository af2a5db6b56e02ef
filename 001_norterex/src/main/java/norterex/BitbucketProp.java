package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * When false, repository access asks for a password even with an account configured.
 */
class BitbucketProp extends @QPropDescB(
		key = "bitbucket.useTokenForRepositoryAuthentication",
		def = true,
		needsRestart = false,
		desc = "For Bitbucket, use the configured account's token for repository authentication, instead of asking for a password.") BooleanProperty {}
