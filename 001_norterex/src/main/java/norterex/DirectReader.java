package norterex;

import java.nio.ByteBuffer;

/** Takes an entry's inflated bytes into direct buffers as well. */
class DirectReader extends BufferReader
{
  public void update(ByteBuffer buffer)
  {
    // Expects window to be set before update is called.
    Check.notNull(window).inflate(buffer);
  }
}
