/*
 * Applies deltas over plain byte arrays: the untyped hooks cast their blocks to byte[], and a
 * block's size is its array length.
 */
package norterex;

class ByteArrayOps extends DeltaApplier {
  protected int sizeOfBytes(byte[] block) {
    return block.length;
  }

  @Override
  protected int sizeOf(Object block) {
    return sizeOfBytes((byte[]) block);
  }

  @Override
  public void copy(Object mask, int source, Object target, int destination, int length) {
    copyBytes((byte[]) mask, source, (byte[]) target, destination, length);
  }

  public void copyBytes(
      byte[] mask,
      int source,
      byte[] target,
      int destination,
      int length
  ) {
    // applyDelta bounds-checks ranges before calling here, and arraycopy itself throws on anything
    // out of range.
    System.arraycopy(mask, source, target, destination, length);
  }

  @Override
  public void copyFromBytes(
      byte[] source,
      int srcPos,
      Object target,
      int destination,
      int length
  ) {
    copyBytes(source, srcPos, (byte[]) target, destination, length);
  }
}
