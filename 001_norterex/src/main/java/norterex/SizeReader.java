/*
 * Decodes an object size whose first byte gives 4 low bits, continued by 7-bit little-endian
 * groups.
 */
package norterex;

import java.io.IOException;

class SizeReader
{
  public long value;
  final PackFile2 input;

  SizeReader(PackFile2 input)
  {
    this.input = input;
  }

  public long readSize(int c, long p) throws IOException
  {
    value = c & 0xf;
    int shift = 4;
    while ((c & 0x80) != 0)
    {
      c = input.readByte(p++) & 0xFF;
      // Each continuation byte adds 7 more bits above the previous ones. With c=0x95 followed by
      // 0x01, the size is 5 + (1<<4) = 21.
      value += (long)(c & 0x7F) << shift;
      shift += 7;
    }
    return p;
  }
}
