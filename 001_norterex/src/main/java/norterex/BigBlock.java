package norterex;

/** An object too large for the heap limit, in native memory that is freed when its pack is closed. */
class BigBlock extends DirectBufferBlock
{
  public BigBlock(int size)
  {
    // The superclass gets 0, and the block's native buffer is then sized to the whole object.
    super(0);
    buffer = DirectBuffers.allocate(size);
  }
}
