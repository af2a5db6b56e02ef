/*
 * Routes block bytes into checksum readers attached to a shared window with the pack's inflater
 * input. Heap arrays and ByteBuffers use separate reader types.
 */
package norterex;

import java.nio.ByteBuffer;

class PackDataReader
{
  final StreamWindow window = new StreamWindow();
  final InflaterInput inflater;
  private final BufferReader checksum;
  private final DirectReader bufferChecksum;

  public PackDataReader(PackFile2 pack)
  {
    inflater = new InflaterInput(pack);
    checksum = new BufferReader();
    bufferChecksum = new DirectReader();
  }

  public void feed(byte buffer[])
  {
    // The window is attached before the bytes are added, so each feed rebinds it to the matching
    // reader.
    window.attach(inflater, checksum);
    checksum.update(buffer, 0, buffer.length);
  }

  public void feed(ByteBuffer buffer)
  {
    window.attach(inflater, bufferChecksum);
    bufferChecksum.update(buffer);
  }
}
