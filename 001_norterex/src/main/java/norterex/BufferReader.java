package norterex;

import org.jetbrains.annotations.Nullable;

/** Takes an entry's inflated bytes into arrays, from the window it is attached to. */
class BufferReader
{
  /**
   * Must be attached before update is called; inflates into the buffer.
   */
  @Nullable StreamWindow window;

  public void update(byte[] buffer, int offset, int length)
  {
    Check.notNull(window).inflate(buffer, offset, length);
  }
}
