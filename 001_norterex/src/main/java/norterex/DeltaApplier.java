/*
 * Rebuilds a target block from a base block and a binary delta; subclasses supply size and copy
 * for arrays or buffers. The delta begins with two base-128 varints, low bits first: the base
 * length and the result length. Each is checked against the actual blocks. Copy-from-base and
 * insert-literal instructions follow.
 */
package norterex;

public abstract class DeltaApplier {
  public static final DeltaApplier byteArrayOps = new ByteArrayOps();
  public static final DeltaApplier byteBufferOps = new ByteBufferOps();

  protected abstract int sizeOf(Object block);

  protected abstract void copy(
      Object mask,
      int source,
      Object target,
      int destination,
      int length
  );

  protected abstract void copyFromBytes(
      byte[] source,
      int srcPos,
      Object target,
      int destination,
      int length
  );

  /**
   * Returns only the result length, skipping the first varint by scanning to a byte with the high
   * bit clear. Example: bytes 0x05, 0x90, 0x01 skip 0x05, then give 16 | (1 << 7) = 144.
   */
  public static long readSize(byte[] data) {
    int p = 0;
    while ((data[p++] & 0xff & 0x80) != 0) {
      // Do nothing; we are skipping the base object size.
    }

    long size = 0;
    int shift = 0;
    int c;
    do {
      c = data[p++] & 0xff;
      size |= (long) (c & 0x7f) << shift;
      shift += 7;
    } while ((c & 0x80) != 0);
    return size;
  }

  public final void applyDelta(Object base, byte[] delta, Object result) {
    int moveTo = 0;

    int baseLen = 0;
    int shift = 0;
    int c;
    do {
      c = delta[moveTo++] & 0xff;
      baseLen |= (c & 0x7f) << shift;
      shift += 7;
    } while ((c & 0x80) != 0);
    if (sizeOf(base) != baseLen) {
      throw new IllegalArgumentException();
    }

    int resLen = 0;
    shift = 0;
    do {
      c = delta[moveTo++] & 0xff;
      resLen |= (c & 0x7f) << shift;
      shift += 7;
    }
    while ((c & 0x80) != 0);

    if (sizeOf(result) != resLen) {
      throw new IllegalArgumentException();
    }

    int dest = 0;
    while (moveTo < delta.length) {
      c = delta[moveTo++] & 0xff;

      // High bit set means copy from base. Bits 0-3 choose which of up to four offset bytes
      // follow, and bits 4-6 which of up to three length bytes, least significant first. Example:
      // 0x91 reads one offset byte and one length byte.
      if ((c & 0x80) != 0) {
        int cpOff = 0;
        int cpLen = 0;
        if ((c & 0x01) != 0) {
          cpOff = delta[moveTo++] & 0xff;
        }
        if ((c & 0x02) != 0) {
          cpOff |= (delta[moveTo++] & 0xff) << 8;
        }
        if ((c & 0x04) != 0) {
          cpOff |= (delta[moveTo++] & 0xff) << 16;
        }
        if ((c & 0x08) != 0) {
          cpOff |= (delta[moveTo++] & 0xff) << 24;
        }

        if ((c & 0x10) != 0) {
          cpLen = delta[moveTo++] & 0xff;
        }
        if ((c & 0x20) != 0) {
          cpLen |= (delta[moveTo++] & 0xff) << 8;
        }
        if ((c & 0x40) != 0) {
          cpLen |= (delta[moveTo++] & 0xff) << 16;
        }
        // A zero length, from no length bits or from zero bytes, means 65536 bytes.
        if (cpLen == 0) {
          cpLen = 0x10000;
        }

        // Rejects ranges past either block; cpOff < 0 catches a fourth offset byte that sets the
        // sign bit.
        if (cpOff < 0 || cpLen > baseLen - cpOff || cpLen > resLen - dest) {
          throw new IllegalArgumentException();
        }

        copy(base, cpOff, result, dest, cpLen);
        dest += cpLen;
      } else if (c != 0) {
        if (c > delta.length - moveTo || c > resLen - dest) {
          throw new IllegalArgumentException();
        }
        copyFromBytes(delta, moveTo, result, dest, c);
        moveTo += c;
        dest += c;
      } else {
        throw new IllegalArgumentException();
      }
    }

    // The instructions must fill the result exactly, so a short result fails just like an overrun.
    if (dest != resLen) {
      throw new IllegalArgumentException();
    }
  }
}
