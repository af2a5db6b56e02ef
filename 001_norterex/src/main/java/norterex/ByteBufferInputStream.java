package norterex;

import java.io.InputStream;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/** Reads the remaining bytes of a buffer. */
class ByteBufferInputStream extends InputStream {
  private final @NotNull ByteBuffer buffer;

  ByteBufferInputStream(@NotNull ByteBuffer buffer) {
    this.buffer = buffer;
  }

  /**
   * The byte is masked to 0..255 because get() is signed; -1 stays reserved for the end.
   */
  @Override
  public int read() {
    return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
  }

  /**
   * Reads advance the buffer's position, so the stream consumes the given buffer.
   */
  @Override
  public int read(byte[] bytes, int offset, int length) {
    // A zero-length read returns 0 even at the end, as InputStream requires.
    if (length == 0) {
      return 0;
    }
    if (!buffer.hasRemaining()) {
      return -1;
    }
    final int n = Math.min(length, buffer.remaining());
    buffer.get(bytes, offset, n);
    return n;
  }

  @Override
  public int available() {
    return buffer.remaining();
  }
}
