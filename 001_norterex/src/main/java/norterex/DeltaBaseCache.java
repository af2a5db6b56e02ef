/*
 * Caches rebuilt objects by owner and pack position in a 1024-slot direct-mapped table. A doubly
 * linked recency list keeps total bytes within maxBytes. Each slot holds one entry, so a put to a
 * colliding position replaces the occupant. releaseMemory evicts oldest-first to make room.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class DeltaBaseCache {
  private final CacheEntry[] table;

  private final int maxBytes;
  private @Nullable CacheEntry newest;
  private @Nullable CacheEntry oldest;
  private int currentBytes;

  public DeltaBaseCache() {
    // Default budget of 10 MiB.
    this(10 * 1024 * 1024);
  }

  public DeltaBaseCache(int maxBytes) {
    this.maxBytes = maxBytes;
    table = new CacheEntry[1 << 10];
  }

  public @Nullable ByteSlice get(Object owner, long position) {
    int slot = slotIndex(position);
    CacheEntry e = table[slot];
    if (e == null) {
      return null;
    }
    // Positions share slots, so both the owner (by identity) and the exact position must match.
    if (e.owner != owner || e.position != position) {
      return null;
    }

    ByteSlice data = e.data;
    if (data != null) {
      moveToNewest(e);
      return data;
    }
    return null;
  }

  public void put(Object owner, long position, byte[] bytes, int index) {
    // Arrays larger than the whole budget are never cached.
    if (bytes.length > maxBytes) {
      return;
    }

    int slot = slotIndex(position);
    CacheEntry old = table[slot];
    // The replaced entry is unlinked and its bytes subtracted first, so eviction below counts only
    // surviving entries.
    if (old != null) {
      unlink(old);
      currentBytes -= old.data.bytes.length;
    }

    releaseMemory(bytes.length);

    CacheEntry e = new CacheEntry(owner, position, new ByteSlice(bytes, index));
    table[slot] = e;
    moveToNewest(e);
    currentBytes += bytes.length;
  }

  private void releaseMemory(int needed) {
    // Evicts from the oldest end until the new array fits. Example: 10 MiB max, 9 MiB used and 2
    // MiB needed keeps evicting while more than 8 MiB is used.
    while (currentBytes > maxBytes - needed && oldest != null) {
      CacheEntry e = oldest;
      int slot = slotIndex(e.position);
      Check.isTrue(table[slot] == e);
      unlink(e);

      table[slot] = null;
      currentBytes -= e.data.bytes.length;
      Check.isTrue(currentBytes >= 0);
    }
    if (currentBytes > 500 && oldest == null) {
      System.out.println("CgPackDeltaBaseCache.releaseMemory");
    }
  }

  private void moveToNewest(CacheEntry e) {
    unlink(e);
    e.newer = null;
    e.older = newest;
    if (newest != null) {
      newest.newer = e;
    } else {
      oldest = e;
    }
    newest = e;
  }

  /**
   * An entry with no neighbours is either the sole list member or not linked at all. Only the
   * former clears both ends, which lets moveToNewest unlink a fresh entry harmlessly.
   */
  private void unlink(CacheEntry e) {
    CacheEntry n = e.newer;
    CacheEntry o = e.older;
    if (n == null && o == null) {
      if (newest == e) {
        Check.isTrue(oldest == e);
        newest = null;
        oldest = null;
      }
      return;
    }

    if (n != null) {
      n.older = o;
    } else {
      newest = o;
    }

    if (o != null) {
      o.newer = n;
    } else {
      oldest = n;
    }
  }

  private static int slotIndex(long position) {
    // Keeps the low 10 bits of the position, giving a slot in 0..1023; for example, position 1025
    // maps to slot 1.
    return (((int) position) << 22) >>> 22;
  }
}
