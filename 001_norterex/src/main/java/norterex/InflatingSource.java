/*
 * Reopens the pack entry at a fixed offset on every call and inflates it with a new Inflater,
 * using StreamWindow's buffer size.
 */
package norterex;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

class InflatingSource implements StreamSource {
  final PackFile2 pack;
  final long offset;

  InflatingSource(PackFile2 pack, long offset) {
    this.pack = pack;
    this.offset = offset;
  }

  @Override
  public InputStream openStream() {
    return new InflaterInputStream(pack.openEntry(offset), new java.util.zip.Inflater(), StreamWindow.bufferSize());
  }
}
