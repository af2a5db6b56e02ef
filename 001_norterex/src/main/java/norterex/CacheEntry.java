/*
 * One delta base cache slot, matched by owner identity and position. Its newer and older links
 * form the cache's recency list.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class CacheEntry {
  final Object owner;
  final ByteSlice data;
  final long position;
  @Nullable CacheEntry newer;
  @Nullable CacheEntry older;

  public CacheEntry(Object owner, long position, ByteSlice data) {
    this.position = position;
    this.data = data;
    this.owner = owner;
  }
}
