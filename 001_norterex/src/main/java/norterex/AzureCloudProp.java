package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * On by default for the cloud; a change takes effect without a restart.
 */
class AzureCloudProp extends @QPropDescB(
		key = "azure.cloud.useTokenForRepositoryAuthentication",
		def = true,
		needsRestart = false,
		desc = "For Azure DevOps, use the configured token for repository authentication, instead of asking for a password.") BooleanProperty {}
