/*
 * Declares a string setting through annotation data that chooses whether commits read while
 * filtering the log graph are cached. It needs no restart and has one alternate key.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

/**
 * The description names three values. The default "auto" decides by repository size, "always"
 * forces caching and "never" turns it off.
 */
class LogGraphFilterCommitCacheProperty extends @QPropDescS(
  key = "log.graph.filter.commitCache",
  def = "auto",
  needsRestart = false,
  alternates = {"log.graph.filterCommitCache"},
  desc = "When filtering commits in the Log graph, it's usually necessary "
    + "to read all commits from the repository. For most small and medium-sized repositories, it's fine "
    + "to cache these commits for subsequent filtering to perform much faster. For large repositories, "
    + "filtering these commits might require too much memory. By default, NorteRex will decide whether "
    + "to cache or not based on the repository size (`auto`). To force caching commits always, set to `always`, "
    + "to never cache commits set to `never`."
) StringProperty {

}
