/*
 * Declares the experimental setting, off by default, that makes checking out a bare commit create
 * a temp branch on its own.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class AutoCreateTempBranchProp
  extends @QPropDescB(key="standard.checkout.commit.autoCreateTempBranch", def=false, needsRestart=false, experimental=true, desc="Set this option to `true` to automatically create a temp-branch when invoking a Checkout on a commit. This requires `norterex.gui.prefixAddTempBranch` Git config to be present.") BooleanProperty
{
}
