/*
 * Declares a boolean setting through annotation data on the type it extends. The setting defaults
 * to true, needs no restart and accepts one alternate key.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Setting this to false skips the second pass of the file log over rename candidates found at root
 * commits.
 */
class LogFileIterateRenamesUpwardsProperty extends @QPropDescB(
  key = "log.file.iterateRenamesUpwards",
  def = true,
  needsRestart = false,
  alternates = {"log.iterateRenamesUpwards"},
  desc = "By default, NorteRex will detect rename candidates for File Log root commits "
    + "and reiterate the Log with these rename candidates to find more recent commits belonging to the file's history."
    + " "
    + "Set this system property to `false` to skip this reiteration."
) BooleanProperty {

}
