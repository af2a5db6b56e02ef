package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/** Whether a push may replace (force-push) a remote branch; without it a non-fast-forward push is refused. */
class PushPreferences extends @QPropDescB(key = "push.allowForce", def = false, needsRestart = false, desc = "If `true`, a push that is not fast-forward may replace the remote branch (after a confirmation).") BooleanProperty {

    boolean isForcePushAllowed() {
        return getValue();
    }
}
