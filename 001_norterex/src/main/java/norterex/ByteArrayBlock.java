/*
 * Block backed by a heap byte array whose size is the array length.
 */
package norterex;

class ByteArrayBlock implements Block
{
  final byte[] data;

  public static ByteArrayBlock wrap(byte[] data)
  {
    ByteArrayBlock block = new ByteArrayBlock(data.length);
    System.arraycopy(data, 0, block.data, 0, data.length);
    return block;
  }

  public ByteArrayBlock(int size)
  {
    data = new byte[size];
  }

  @Override
  public int size()
  {
    return data.length;
  }

  @Override
  public void writeTo(PackDataReader dest)
  {
    dest.feed(data);
  }

  /**
   * Nothing to free; the array is left to the garbage collector.
   */
  @Override
  public void release()
  {
  }
}
