/*
 * Declares the experimental setting, off by default, that deletes the temp branch being left when
 * a checkout switches to another branch.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class AutoDeleteTempBranchProp extends @QPropDescB(key="standard.checkout.commit.autoDeleteTempBranch", def=false, needsRestart=false, experimental=true, desc="Set this option to `true` to automatically delete the current temp-branch when switching to a different branch. This requires `norterex.gui.prefixAddTempBranch` Git config to be present.") BooleanProperty
{
}
