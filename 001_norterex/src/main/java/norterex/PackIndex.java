package norterex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/** A pack's index (version 2): the ids of its objects, sorted, with their CRC-32 and offsets in the pack. */
final class PackIndex {
  private static final byte[] SIGNATURE = {(byte) 0xFF, 't', 'O', 'c'};
  /**
   * An 8-byte header: the 4-byte signature, then the version.
   */
  private static final int FANOUT_START = 8;
  /**
   * The fanout table holds 256 ints, so the ids start at 8 + 1024 = 1032.
   */
  private static final int IDS_START = FANOUT_START + 256 * 4;

  private final @NotNull ByteBuffer data;
  private final int count;
  private final int crcStart;
  private final int offsetStart;
  private final int largeOffsetStart;

  private PackIndex(@NotNull ByteBuffer data) {
    this.data = data;
    // The last fanout entry counts every object.
    this.count = data.getInt(FANOUT_START + 255 * 4);
    // Layout after the ids: one CRC int per object, then one offset int per object, then 8-byte
    // large offsets.
    this.crcStart = IDS_START + count * ObjectId.RAW_LENGTH;
    this.offsetStart = crcStart + count * 4;
    this.largeOffsetStart = offsetStart + count * 4;
  }

  public static @NotNull PackIndex open(@NotNull Path file) throws IOException {
    final byte[] bytes = Files.readAllBytes(file);
    // The length is checked before the version at 4 and the count at 1028 are read.
    if (bytes.length < IDS_START || !Arrays.equals(bytes, 0, 4, SIGNATURE, 0, 4)) {
      throw new IOException("Unsupported pack index (version 2 expected) " + file);
    }
    final ByteBuffer data = ByteBuffer.wrap(bytes);
    if (data.getInt(4) != 2) {
      throw new IOException("Unsupported pack index version " + data.getInt(4) + " " + file);
    }
    return new PackIndex(data);
  }

  public int getObjectCount() {
    return count;
  }

  /** The object's offset in the pack, or -1 if the pack lacks it. */
  public long findOffset(@NotNull ObjectId id) {
    final int index = find(id);
    if (index < 0) {
      return -1;
    }
    final int offset = data.getInt(offsetStart + index * 4);
    // A clear high bit means the int is the offset itself. A set bit makes the low 31 bits an
    // index into the large-offset table.
    if (offset >= 0) {
      return offset;
    }
    return data.getLong(largeOffsetStart + (offset & 0x7FFFFFFF) * 8);
  }

  /** The CRC-32 of the object's entry in the pack, or -1 if the pack lacks it. */
  public long findCrc(@NotNull ObjectId id) {
    final int index = find(id);
    // Read as unsigned so that a CRC with its high bit set is not mistaken for -1.
    return index < 0 ? -1 : data.getInt(crcStart + index * 4) & 0xFFFFFFFFL;
  }

  private int find(@NotNull ObjectId id) {
    final byte[] raw = toRaw(id);
    final int first = raw[0] & 0xFF;
    // fanout[b] counts the ids whose first byte is at most b. If fanout[0x11] is 40 and
    // fanout[0x12] is 45, ids starting with 0x12 are at 40 to 44.
    int low = first == 0 ? 0 : data.getInt(FANOUT_START + (first - 1) * 4);
    int high = data.getInt(FANOUT_START + first * 4) - 1;
    final byte[] bytes = data.array();
    while (low <= high) {
      // The unsigned shift keeps the midpoint correct even if low + high overflows.
      final int middle = (low + high) >>> 1;
      final int start = IDS_START + middle * ObjectId.RAW_LENGTH;
      // Unsigned compare, matching the order of the ids when taken as unsigned bytes.
      final int cmp = Arrays.compareUnsigned(bytes, start, start + ObjectId.RAW_LENGTH, raw, 0, raw.length);
      if (cmp == 0) {
        return middle;
      }
      if (cmp < 0) {
        low = middle + 1;
      } else {
        high = middle - 1;
      }
    }
    return -1;
  }

  private static byte[] toRaw(@NotNull ObjectId id) {
    final String name = id.getName();
    final byte[] raw = new byte[ObjectId.RAW_LENGTH];
    for (int i = 0; i < raw.length; i++) {
      // Two hex digits make one byte. Name must hold 2 * RAW_LENGTH hex digits, or this throws.
      raw[i] = (byte) Integer.parseInt(name, 2 * i, 2 * i + 2, 16);
    }
    return raw;
  }
}
