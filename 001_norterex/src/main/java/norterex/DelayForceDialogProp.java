/*
 * Boolean preference, off by default and applied without restart, read by the forced-push
 * confirmation dialog.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class DelayForceDialogProp extends @QPropDescB(key = "push.delayOnForceDialog", def = false, needsRestart = false, desc = "If `true`, delay the forced-push confirmation dialog.") BooleanProperty
{
}
