package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Off by default, so the PATH stays as it is unless this is set.
 */
@QPropDescB(
    key = "executable.prependBinToPath",
    def = false,
    desc = "Set to `true` to put the directory of the Git executable first on the PATH of Git and the programs it runs."
)
final class GitExecPathSetting extends BooleanProperty {
}
