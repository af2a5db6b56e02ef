/*
 * Boolean setting, default false and needing no restart, that PushedCommitsGuard reads to skip its
 * pushed check on Git-Flow features.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(key= "push.modifyPushedCommitsCheck.skipGitFlowFeatures", def=false, needsRestart = false, //$NON-NLS-1$
		desc= "If `true`, the 'Modify Pushed Commits' check will be skipped for Git-Flow features.") //$NON-NLS-1$
class SkipGitFlowProperty extends com.miratra.q.core.prop.BooleanProperty {
}
