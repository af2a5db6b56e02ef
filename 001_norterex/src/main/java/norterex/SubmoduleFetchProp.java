package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * The annotation fully declares the property: it defaults to false, takes effect without a
 * restart, and needs no code in the body.
 */
class SubmoduleFetchProp extends @QPropDescB(
    key=
        "submoduleUpdate.failOnCheckoutError",
    def=
        false,
    needsRestart=
        false,
    deprecated=
        false,
    desc=
        "By default, a submodule that can't be checked out at the commit registered in the parent " +
            "repository is reported and the update goes on. Set this value to `true` to abort the update instead.") BooleanProperty {
  // nothing to implement
}
