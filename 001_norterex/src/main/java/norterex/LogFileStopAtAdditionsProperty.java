/*
 * Declares a boolean setting through annotation data. It defaults to true, needs no restart and
 * has one alternate key.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Setting this to false keeps the file log running past the commit where the file was added.
 */
class LogFileStopAtAdditionsProperty extends @QPropDescB(
  key = "log.file.stopAtAdditions",
  def = true,
  needsRestart = false,
  alternates = {"log.stopAtAdditions"},
  desc = "Set this system property to `false` to not stop logging a file once NorteRex has encountered an addition of the file. "
    + "This will make NorteRex report additional commits for which a file with the same name has been changed. "
    + "Note however, that these files are usually not related."
) BooleanProperty {

}
