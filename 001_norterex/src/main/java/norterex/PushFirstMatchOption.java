/*
 * Boolean option, false by default and with an alternate key, that makes push-target resolution
 * stop at the first matching push spec instead of collecting every match.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class PushFirstMatchOption extends @QPropDescB(key = "core.push.onlyToFirstMatchingTarget", def = false, needsRestart = false, desc = "By default, NorteRex will push to all branches which have been declared by (multiple) `remote.<name>.push` declarations (like command line Git does). To make NorteRex stop after pushing to the first branch, set this option to `true`.", alternates = "push.onlyToFirstMatchingTarget") BooleanProperty {
}
