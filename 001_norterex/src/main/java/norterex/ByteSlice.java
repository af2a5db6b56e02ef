/*
 * Pairs a byte array with an int; the delta base cache stores a type code there.
 */
package norterex;

public class ByteSlice {
  public final byte[] bytes;
  public final int offset;

  ByteSlice(byte[] bytes, int offset) {
    this.bytes = bytes;
    this.offset = offset;
  }
}
