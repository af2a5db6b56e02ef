package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Defaults to true and applies without a restart.
 */
class DefaultPropertyStore extends @QPropDescB(
		key = "github.includeOrganizationRepositories",
		def = true,
		needsRestart = false,
		desc = "For GitHub, also list the repositories of the organizations the account belongs to.") BooleanProperty {}
