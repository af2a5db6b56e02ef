/*
 * Declares an integer setting with default 100000 and one alternate key. It caps how many commits
 * a log graph refresh handles.
 */
package norterex;

import com.miratra.q.core.prop.IntegerProperty;
import com.miratra.q.core.prop.QPropDescI;

class LogGraphRefreshCommitLimitProperty extends @QPropDescI(
  key = "log.graph.refresh.commitLimit",
  def = 100000,
  needsRestart = false,
  alternates = {"log.graph.refreshCommitLimit"},
  desc = "The maximum number of commits which will be refresh in the Log graph (for performance reasons)."
) IntegerProperty {

}
