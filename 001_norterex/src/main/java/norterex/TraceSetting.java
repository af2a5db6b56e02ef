package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Off by default: Git runs without the trace variables until this is set.
 */
@QPropDescB(
    key = "executable.trace",
    def = false,
    desc = "Set to `true` to run Git with GIT_TRACE and GIT_TRACE2, so that its trace output shows in the output of each command."
)
final class TraceSetting extends BooleanProperty {
}
