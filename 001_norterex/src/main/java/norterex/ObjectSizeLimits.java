package norterex;

import org.jetbrains.annotations.NotNull;

/** Up to which size objects are read into memory (larger blobs are streamed), and the objects made of read data. */
final class ObjectSizeLimits {
  /** The most an array can hold. */
  private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

  private final long maxSize;

  ObjectSizeLimits(long maxSize) {
    this.maxSize = maxSize;
  }

  /** Blobs larger than this are streamed instead of held in an array. */
  public long maxSize() {
    return maxSize;
  }

  public static int checkedSize(long size, @NotNull ObjectId id) throws StoreException {
    // Negative sizes are rejected as well as sizes above the array limit, so the cast below loses
    // nothing.
    if (size < 0 || size > MAX_ARRAY_SIZE) {
      throw new StoreException("Object " + id + " is too large to be read (" + size + " bytes)");
    }
    return (int) size;
  }

  public @NotNull GitObject loadBytes(@NotNull ObjectId id, @NotNull ObjectType type, @NotNull byte[] data) {
    if (type == ObjectType.blob) {
      // A blob held in memory has no stream source, and its availability check does nothing.
      return new BlobObject(id, data.length, data, null, () -> {
      });
    }
    return new GitObject(id, type, data);
  }

  public @NotNull GitObject loadStreamed(@NotNull ObjectId id, @NotNull ObjectType type, @NotNull StreamSource source, long size)
      throws StoreException {
    // Only blobs may be streamed. Any other type too large for memory fails here.
    if (type != ObjectType.blob) {
      throw new StoreException("The " + type + " " + id + " is too large to be read (" + size + " bytes)");
    }
    // Availability is checked when the blob is read, because the pack may have been closed since.
    return new BlobObject(id, size, null, source, () -> checkAvailable(id, source));
  }

  private static void checkAvailable(@NotNull ObjectId id, @NotNull StreamSource source) throws StoreException {
    // A buffered source counts as available while its block still has a buffer, and an inflating
    // source while its pack is open. Any other source always counts as available.
    final boolean available = source instanceof BufferSource buffered ? buffered.block.buffer != null
                              : !(source instanceof InflatingSource inflating) || inflating.pack.isOpen();
    if (!available) {
      throw new StoreException("The pack holding " + id + " has been closed");
    }
  }
}
