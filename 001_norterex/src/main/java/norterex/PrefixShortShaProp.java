/*
 * Boolean setting, default false, applied without restart; when true, reflog rows get a SHA
 * prefix.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class PrefixShortShaProp
	extends com.miratra.q.core.prop.@QPropDescB (key = "standard.reflog.prefixShortSha", def = false, needsRestart = false,
	desc = "Set this option to `true` to include the SHA in the Reflog display.") BooleanProperty {
}
