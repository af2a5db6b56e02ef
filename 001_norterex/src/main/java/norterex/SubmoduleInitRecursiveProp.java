/*
 * Declares the deprecated boolean setting submoduleUpdate.initializeRecursively, default true and
 * applied without restart; SubmoduleUpdater consults it only when initializing a submodule below
 * the first level.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class SubmoduleInitRecursiveProp extends @QPropDescB(
    key=
        "submoduleUpdate.initializeRecursively",
    def=
        true,
    needsRestart=
        false,
    deprecated=
        true,
    desc=
        "By default, NorteRex will recursively initialize new submodules if " +
            "*And initialize new submodules* option has been set. Set this " +
            "system property to `false` to initialize only first-level submodules.") BooleanProperty {
  // nothing to implement
}
