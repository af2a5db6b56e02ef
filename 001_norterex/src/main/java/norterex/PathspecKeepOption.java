/*
 * Declares boolean option core.pathspecFile.keep, default false; when true, PathspecCommand does
 * not delete its temporary pathspec files.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class PathspecKeepOption extends @QPropDescB(
		key = "core.pathspecFile.keep",
		def = false,
		needsRestart = false,
		desc = "Set to `true` to keep generated pathspec files present until NorteRex is shutdown."
) BooleanProperty {
}
