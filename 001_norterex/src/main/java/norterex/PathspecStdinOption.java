/*
 * Declares boolean option core.pathspecFile.stdin, default true; when false, PathspecCommand
 * writes pathspecs to a temporary file instead of stdin.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class PathspecStdinOption extends @QPropDescB(
		key = "core.pathspecFile.stdin",
		def = true,
		needsRestart = false,
		desc = "Set to `false` to make NorteRex write pathspecs to files instead of passing to Git over stdin."
) BooleanProperty {
}
