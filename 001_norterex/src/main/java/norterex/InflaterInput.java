/*
 * Feeds an Inflater with bytes read from a PackFile2 through one reusable 8 KiB buffer. The range
 * to read and an optional CRC are set by start, which must come first. Each fillInput call then
 * supplies the next piece.
 */
package norterex;

import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import org.jetbrains.annotations.Nullable;

class InflaterInput
    implements InflaterSource
{
  private final PackFile2 source;
  private final byte buffer[];
  private long position;
  private int length;
  private long end;
  @Nullable private CRC32 crc;

  public InflaterInput(PackFile2 src)
  {
    source = src;
    buffer = new byte[8192];
  }

  @Override
  public boolean fillInput(Inflater inf)
      throws IOException
  {
    // Reads at most length+128 bytes, the remaining file bytes, or the buffer size, whichever is
    // smallest. With length 100, position 0 and a large file, 228 bytes are read. At end of file
    // the count is 0, and false is returned.
    int read = Math.min(length + 128, (int)Math.min(end - position, (long)buffer.length));
    source.read(position, buffer, 0, read);
    inf.setInput(buffer, 0, read);
    position += read;
    return read > 0;
  }

  @Override
  public void reset(Inflater inflater)
  {
  }

  @Override
  public void updateCrc(long n)
  {
    // Checksums only the first n bytes of the last filled buffer, and does nothing when no CRC was
    // given.
    if (crc != null)
      crc.update(buffer, 0, (int)n);
  }

  public void start(long offset, int len, @Nullable CRC32 crc0)
  {
    // Negative lengths are rejected; the end is the pack's total length, not offset+len.
    Check.isTrue(len >= 0);
    position = offset;
    length = len;
    end = source.length();
    crc = crc0;
  }
}
