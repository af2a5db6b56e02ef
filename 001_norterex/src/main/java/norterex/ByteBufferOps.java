/*
 * Applies deltas over ByteBuffer blocks: the untyped hooks cast to ByteBuffer and copy one byte at
 * a time with absolute get and put.
 */
package norterex;

import java.nio.ByteBuffer;

class ByteBufferOps extends DeltaApplier {
  protected int sizeOfBuffer(ByteBuffer block) {
    // Size is the limit, not the capacity, so the limit must equal the object length before
    // applyDelta compares sizes.
    return block.limit();
  }

  @Override
  protected int sizeOf(Object block) {
    return sizeOfBuffer((ByteBuffer) block);
  }

  @Override
  public void copy(Object mask, int source, Object target, int destination, int length) {
    copyBuffer((ByteBuffer) mask, source, (ByteBuffer) target, destination, length);
  }

  public void copyBuffer(
      ByteBuffer mask,
      int source,
      ByteBuffer target,
      int destination,
      int length
  ) {
    for (int i = 0; i < length; i++) {
      // Absolute indexing leaves both buffers' positions untouched, so repeated copies into the
      // same target need no reset between them.
      target.put(destination + i, mask.get(source + i));
    }
  }

  public void copyBytesToBuffer(
      byte[] source,
      int srcPos,
      ByteBuffer target,
      int destination,
      int length
  ) {
    for (int i = 0; i < length; i++) {
      target.put(destination + i, source[srcPos + i]);
    }
  }

  @Override
  public void copyFromBytes(
      byte[] source,
      int srcPos,
      Object target,
      int destination,
      int length
  ) {
    copyBytesToBuffer(source, srcPos, (ByteBuffer) target, destination, length);
  }
}
