/*
 * Declares a boolean preference, true by default and applied without restart, stating whether the
 * external Git-Flow is AVH 1.12 or newer.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
    key = "gitflow.external.avh1.12",
    def = true,
    needsRestart = false,
    desc = "Set the option to `false` to tell NorteRex that the externally used Git-Flow is not at least AVH edition 1.12 which supports e.g. the 'base' parameter."
)
class ExternalAvhProperty extends BooleanProperty {
}
