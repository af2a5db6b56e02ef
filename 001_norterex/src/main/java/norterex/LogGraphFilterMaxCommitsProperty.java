/*
 * Declares an integer setting, with default 1000 and one alternate key, that limits how many
 * commits filtering loads. Higher values use more memory.
 */
package norterex;

import com.miratra.q.core.prop.IntegerProperty;
import com.miratra.q.core.prop.QPropDescI;

class LogGraphFilterMaxCommitsProperty extends @QPropDescI(
  key = "log.graph.filter.maxCommits",
  def = 1000,
  needsRestart = false,
  alternates = {"log.graph.maxFilteredCommits"},
  desc = "The maximum number of commits to load when filtering. Too high values risk an out-of-memory-error."
) IntegerProperty {

}
