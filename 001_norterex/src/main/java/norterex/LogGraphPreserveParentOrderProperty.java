/*
 * Declares a boolean setting that defaults to false and needs no restart. When it is true, the log
 * graph layout keeps the commits' parent order.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class LogGraphPreserveParentOrderProperty extends @QPropDescB(
  key = "log.graph.layout.preserveParentOrder",
  def = false,
  needsRestart = false,
  alternates = {"log.graph.preserveParentOrder"},
  desc = "Set to `true` to preserve the parent order when layouting the Log graph. "
    + "This may result in additional connector intersections."
) BooleanProperty {

}
