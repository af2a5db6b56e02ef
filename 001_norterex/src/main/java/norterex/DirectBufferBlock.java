/*
 * Block backed by an off-heap direct buffer whose capacity is the block size.
 */
package norterex;

import java.nio.ByteBuffer;

class DirectBufferBlock implements Block
{
  ByteBuffer buffer;

  public DirectBufferBlock(int size)
  {
    buffer = ByteBuffer.allocateDirect(size);
  }

  @Override
  public int size()
  {
    return buffer.capacity();
  }

  @Override
  public void writeTo(PackDataReader dest)
  {
    dest.feed(buffer);
  }

  @Override
  public void release()
  {
    // Frees the direct memory explicitly, so the block must not be fed or read afterwards.
    DirectBuffers.free(buffer);
  }
}
