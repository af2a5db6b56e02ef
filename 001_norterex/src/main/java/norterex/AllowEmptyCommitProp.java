/*
 * Declares the boolean setting, default false, that lets confirmEmptyCommit offer empty commits.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class AllowEmptyCommitProp extends @QPropDescB(key = "commit.allowToCreateEmpty", def = false, needsRestart = false, desc = "If `true`, the user can create empty commits (Log and Working Tree window only).") BooleanProperty {}
