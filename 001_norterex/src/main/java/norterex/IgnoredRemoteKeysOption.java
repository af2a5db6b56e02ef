/*
 * Non-restart string option holding comma-separated config key names; a remote with no url whose
 * keys all appear here is left out of the parsed remotes.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class IgnoredRemoteKeysOption extends @QPropDescS(key = "core.remote.configNamesToIgnoreForUrlLessRemotes", needsRestart = false, desc = "By default, NorteRex will display any 'remote' that is configured. You can specify certain attributes, like `tagopt`, which will not be taken into account if the remote is otherwise empty. Names have to be separated by comma (`,`).") StringProperty {
}
