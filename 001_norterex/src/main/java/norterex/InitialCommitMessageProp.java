/*
 * Declares the string setting, default "initial commit", used by createInitialCommit when HEAD has
 * no commit yet.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class InitialCommitMessageProp extends @QPropDescS(key = "commit.initialCommit.message", def = "initial commit", needsRestart = false, desc = "This message (if not empty) is used to create an initial commit in a previously empty repository.") StringProperty {}
