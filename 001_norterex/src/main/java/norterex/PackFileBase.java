package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

/** A pack file opened for reads at given positions; small reads go through a window of the file. */
abstract class PackFileBase implements AutoCloseable {
  private static final Logger log = LoggerFactory.getLogger("norterex.pack");
  private static final int WINDOW_SIZE = 8192;

  private final @NotNull Path path;
  private final @NotNull FileChannel channel;
  private final long length;
  /**
   * Caches the bytes from windowStart for windowLength. It is empty at first, so the first
   * readByte loads it.
   */
  private final byte[] window = new byte[WINDOW_SIZE];
  private long windowStart;
  private int windowLength;

  protected PackFileBase(@NotNull Path path) throws IOException {
    this.path = path;
    this.channel = FileChannel.open(path, StandardOpenOption.READ);
    this.length = channel.size();
  }

  public long length() {
    return length;
  }

  public boolean isOpen() {
    return channel.isOpen();
  }

  public byte readByte(long position) throws IOException {
    // The window is reloaded starting at the position, so ascending reads stay in it. After a load
    // at 100, positions 100 to 8291 are served from it.
    if (position < windowStart || position >= windowStart + windowLength) {
      windowLength = read(position, window, 0, window.length);
      windowStart = position;
      // Nothing read means the position is at or past the end.
      if (windowLength == 0) {
        throw formatError("Unexpected end of file at " + position);
      }
    }
    return window[(int) (position - windowStart)];
  }

  public int readInt(long position) throws IOException {
    // Big-endian, ByteBuffer's default order.
    return ByteBuffer.wrap(readBytes(position, 4)).getInt();
  }

  public byte[] readBytes(long position, int count) throws IOException {
    final byte[] bytes = new byte[count];
    readFully(position, bytes);
    return bytes;
  }

  public void readFully(long position, byte[] bytes) throws IOException {
    // A short read only happens at the end of the file.
    if (read(position, bytes, 0, bytes.length) != bytes.length) {
      throw formatError("Unexpected end of file at " + position);
    }
  }

  /** Reads up to length bytes; fewer only at the end of the file. */
  public int read(long position, byte[] bytes, int offset, int length) throws IOException {
    final ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, length);
    while (buffer.hasRemaining()) {
      // An absolute read that leaves the channel's position alone. With offset 10 and 100 bytes
      // read, the buffer is at 110 and the next read starts at position + 100. A -1 means end of
      // file.
      if (channel.read(buffer, position + buffer.position() - offset) < 0) {
        break;
      }
    }
    return buffer.position() - offset;
  }

  /** The file's bytes from the position on, e.g. an entry's deflated data. */
  public @NotNull InputStream openEntry(long position) {
    return new InputStream() {
      private long next = position;

      @Override
      public int read() throws IOException {
        final byte[] one = new byte[1];
        // Masked to 0 to 255 so that a byte of 0xFF is not taken for the end of the stream.
        return read(one, 0, 1) < 1 ? -1 : one[0] & 0xFF;
      }

      @Override
      public int read(byte[] bytes, int offset, int count) throws IOException {
        if (count == 0) {
          return 0;
        }
        // Capped to the bytes left in the file. Once next reaches length, the read gives 0, which
        // is reported as -1.
        final int n = PackFileBase.this.read(next, bytes, offset, (int) Math.min(count, length - next));
        next += n;
        return n > 0 ? n : -1;
      }
    };
  }

  public @NotNull IOException formatError(@NotNull String message) {
    return new IOException(message + " (" + path + ")");
  }

  @Override
  public void close() {
    // A failed close is only logged, so close() declares no exception.
    try {
      channel.close();
    } catch (IOException e) {
      log.warn("Closing " + path + " failed: " + e);
    }
  }
}
