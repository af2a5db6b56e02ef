/*
 * Decodes a big-endian variable-length offset from the pack and keeps the result in value.
 */
package norterex;

import java.io.IOException;

class OffsetReader
{
  public long value;
  final PackFile2 input;

  OffsetReader(PackFile2 input)
  {
    this.input = input;
  }

  public long readVarint(long p) throws IOException
  {
    int c = input.readByte(p++) & 0xFF;
    value = c & 0x7F;
    while ((c & 0x80) != 0)
    {
      // One is added before each shift, so multi-byte forms never overlap shorter ones. For
      // example, 0x80 0x00 gives (0+1)<<7 + 0 = 128.
      ++value;
      c = input.readByte(p++) & 0xFF;
      value <<= 7;
      value += (c & 0x7F);
    }
    // Returns the position just after the last byte consumed.
    return p;
  }
}
