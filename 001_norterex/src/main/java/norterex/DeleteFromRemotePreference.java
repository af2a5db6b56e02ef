/*
 * Declares a boolean setting, default false and applied without restart, that controls whether the
 * delete-from-remote option starts preselected.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class DeleteFromRemotePreference extends com.miratra.q.core.prop.@QPropDescB(key = "branches.delete.preselectDeleteFromRemote", needsRestart = false, def = false, desc = "When deleting a branch or tag, a confirmation dialog is shown. This option defines whether the 'Delete from remote' option will be preselected.") BooleanProperty {

}
