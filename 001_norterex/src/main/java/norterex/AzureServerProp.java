package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * On by default for servers; a change takes effect without a restart.
 */
class AzureServerProp extends @QPropDescB(
		key = "azure.server.useTokenForRepositoryAuthentication",
		def = true,
		needsRestart = false,
		desc = "For Azure DevOps Server, use the configured token for repository authentication, instead of asking for a password.") BooleanProperty {}
