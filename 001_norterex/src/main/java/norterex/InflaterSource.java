package norterex;

import java.io.IOException;
import java.util.zip.Inflater;

/** Where a {@link StreamWindow} takes the deflated bytes of an entry from. */
interface InflaterSource
{
  /** Gives the inflater the next input; false at the end of the source. */
  boolean fillInput(Inflater inflater) throws IOException;

  void reset(Inflater inflater);

  /** Counts the first n bytes of the last input as consumed (for the entry's checksum). */
  void updateCrc(long n);
}
