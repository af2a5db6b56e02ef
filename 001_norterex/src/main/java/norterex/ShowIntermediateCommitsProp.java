/*
 * Boolean setting, default false, applied without restart; ReflogPanel lists intermediate reflog
 * entries only when it is true.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class ShowIntermediateCommitsProp
	extends com.miratra.q.core.prop.@QPropDescB (key = "standard.refLog.showIntermediateCommits", def = false, needsRestart = false,
	desc = "By default, NorteRex will not display 'intermediate' commits in the Reflog. Set to `true` to show even these commits.") BooleanProperty {
}
