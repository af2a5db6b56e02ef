package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Boolean preference, on by default and applied without restart, held statically by
 * JiraPushManager.
 */
class ResolveOnPushProp extends @QPropDescB(key = "jira.resolveOnPush", def = true, needsRestart = false, desc = "If `true`, the JIRA integration will offer to resolve unresolved issues found in pushable commits.") BooleanProperty
{
}
