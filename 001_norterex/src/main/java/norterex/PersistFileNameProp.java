/*
 * Boolean setting, default false; GraphFilter passes its value when registering the file field.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class PersistFileNameProp extends @QPropDescB( key = "log.graph.filter.persistFileNameOption",
		def = false,
		desc = "Set to `true` to remember if *File Name* filter option was selected."
) BooleanProperty {
}
