/*
 * Serves a captured ByteBuffer as an InputStream, keeping the owning pack and block alongside it.
 */
package norterex;

import java.io.InputStream;
import java.nio.ByteBuffer;

class BufferSource implements StreamSource
{
  final ByteBuffer buffer;
  final DirectBufferBlock block;
  final PackFile2 owner;

  BufferSource(PackFile2 owner, ByteBuffer buffer, DirectBufferBlock block)
  {
    this.owner = owner;
    this.buffer = buffer;
    this.block = block;
  }

  @Override
  public InputStream openStream()
  {
    // Each call works on its own read-only view rewound to zero, so repeated opens all start at
    // the beginning and never move the shared buffer's position.
    ByteBuffer ro = buffer.asReadOnlyBuffer();
    ro.rewind();
    return new ByteBufferInputStream(ro);
  }
}
