/*
 * Boolean setting core.merge.shortCommitMessage, false by default; MergeCommand reads it once to
 * decide whether ref merges get a short "Merge branch" message.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
	key = "core.merge.shortCommitMessage",
	def = false,
	desc = "When merging, Git's verbose default messages are used. If you prefer shorter, easier readable messages (as default until NorteRex 5), set this value to `true`."
)
class ShortCommitMessageOption extends BooleanProperty {
}
