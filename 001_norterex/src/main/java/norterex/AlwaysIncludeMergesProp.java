/*
 * Declares a boolean setting, default false, with one alternate key. GraphFilter passes its value
 * to the configurable result sink.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class AlwaysIncludeMergesProp extends @QPropDescB( key = "log.graph.filter.alwaysIncludeContainingMerges",
		def = false,
		alternates = "log.graph.topoFilter.alwaysIncludeContainingMerges",
		desc = "Set to `true` to always include (at least) those merge commits by which a matching " +
				"commit is reachable."
) BooleanProperty {
}
