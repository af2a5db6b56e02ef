/*
 * Declares the deprecated boolean setting submoduleUpdate.useGit, default false and taking effect
 * without restart. SubmoduleUpdater reads it only when a submodule's HEAD differs from the commit
 * the parent records, that commit is present locally, and checkout is not allowed; true then runs
 * the submodule update command from the parent repository.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class SubmoduleUseGitProp extends @QPropDescB(
    key=
        "submoduleUpdate.useGit",
    def=
        false,
    needsRestart=
        false,
    deprecated=
        true,
    desc=
        "By default, NorteRex is rather conservative when updating submodules: " +
            "for instance modified submodules won't be touched, even if the registered " +
            "commit in the parent repository has changed. " +
            "Sometimes it may be convenient to still 'update' these submodules, e.g. " +
            "by merging local commits with the changed, registered commit. " +
            "This is what `git submodule update` will do, if key `submodule.$name.update` " +
            "is properly configured in `.git\\/config` of the parent repository. To invoke " +
            "`git submodule update` for modified submodules, set this value to `true`.") BooleanProperty {
  // nothing to implement
}
