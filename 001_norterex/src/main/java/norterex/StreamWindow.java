package norterex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Inflates one pack entry at a time from its source; a failure is kept until {@link #verify}. */
class StreamWindow
{
  private static final int BUFFER_SIZE = 8192;

  /**
   * One inflater serves every entry; attach resets it, so entries never share state.
   */
  private final Inflater inflater = new Inflater();
  private @Nullable InflaterSource source;
  /**
   * The number of input bytes last handed to the inflater, so the CRC covers exactly what was
   * consumed.
   */
  private int filled;
  private @Nullable String error;

  public static int bufferSize()
  {
    return BUFFER_SIZE;
  }

  public void attach(@NotNull InflaterSource source, @NotNull BufferReader reader)
  {
    // Everything is reset before the reader is hooked up, so an error left by the previous entry
    // can't leak into this one.
    inflater.reset();
    source.reset(inflater);
    this.source = source;
    filled = 0;
    error = null;
    reader.window = this;
  }

  void inflate(byte[] buffer, int offset, int length)
  {
    // This stops early once prepare fails; the buffer may then be partly filled, and the cause is
    // only thrown by verify.
    int done = 0;
    while (done < length && prepare())
    {
      try
      {
        done += inflater.inflate(buffer, offset + done, length - done);
      }
      catch (DataFormatException e)
      {
        // The error makes the next prepare return false, which ends the loop.
        error = "is corrupt (" + e.getMessage() + ")";
      }
    }
  }

  void inflate(ByteBuffer buffer)
  {
    // The duplicate leaves the caller's position and limit alone; clear makes its whole capacity
    // the target.
    final ByteBuffer target = buffer.duplicate();
    target.clear();
    while (target.hasRemaining() && prepare())
    {
      try
      {
        inflater.inflate(target);
      }
      catch (DataFormatException e)
      {
        error = "is corrupt (" + e.getMessage() + ")";
      }
    }
  }

  /** Checks that the entry inflated to exactly the bytes taken and that its deflated data ends within maxInput more bytes. */
  public void verify(@NotNull ObjectId id, int maxInput) throws InvalidObjectException
  {
    // Input consumed from here on is counted against maxInput, so data without an end can't be
    // read forever.
    final long start = inflater.getBytesRead();
    // A single byte is enough: any output at all beyond what was taken means the entry is longer
    // than its header.
    final byte[] probe = new byte[1];
    while (error == null && !inflater.finished())
    {
      if (inflater.getBytesRead() - start > maxInput)
      {
        error = "does not end";
      }
      else if (prepare())
      {
        try
        {
          if (inflater.inflate(probe) > 0)
          {
            error = "is longer than its header says";
          }
        }
        catch (DataFormatException e)
        {
          error = "is corrupt (" + e.getMessage() + ")";
        }
      }
    }
    if (error != null)
    {
      throw new InvalidObjectException(id, "The data of " + id.getName() + " " + error);
    }
    // Only consumed input goes into the CRC. For example, with 8192 bytes filled and 100 still
    // remaining, 8092 bytes are counted, and the bytes after the deflated data are left out.
    Check.notNull(source).updateCrc(filled - inflater.getRemaining());
    // Reset so that a later prepare does not count these bytes a second time.
    filled = 0;
  }

  /** Gives the inflater input if it needs some; false if inflating can't go on. */
  private boolean prepare()
  {
    if (error != null)
    {
      return false;
    }
    // In the read loops, finishing before the asked length is reached means the data ran short.
    if (inflater.finished())
    {
      error = "is shorter than its header says";
      return false;
    }
    if (inflater.needsDictionary())
    {
      error = "needs a preset dictionary";
      return false;
    }
    if (inflater.needsInput())
    {
      final InflaterSource input = Check.notNull(source);
      // The inflater needs input only once all it was given is consumed, so the whole of the last
      // fill belongs in the CRC.
      input.updateCrc(filled);
      filled = 0;
      try
      {
        if (!input.fillInput(inflater))
        {
          error = "is cut off";
          return false;
        }
      }
      catch (IOException e)
      {
        error = "can't be read (" + e.getMessage() + ")";
        return false;
      }
      filled = inflater.getRemaining();
    }
    return true;
  }
}
