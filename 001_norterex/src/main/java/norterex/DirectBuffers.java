package norterex;

import java.lang.foreign.Arena;
import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Direct buffers whose native memory is freed when asked to, instead of when the garbage collector finds them. */
final class DirectBuffers {
  /**
   * ByteBuffer equals and hashCode depend on content, so buffers are keyed by identity; every
   * access holds the map's lock.
   */
  private static final Map<ByteBuffer, Arena> arenas = new IdentityHashMap<>();

  private DirectBuffers() {
  }

  /** A direct buffer of the size, to be given to {@link #free} when done. */
  public static @NotNull ByteBuffer allocate(int size) {
    // A shared arena, so the buffer can be freed from another thread than the one that made it.
    final Arena arena = Arena.ofShared();
    final ByteBuffer buffer = arena.allocate(size).asByteBuffer();
    synchronized (arenas) {
      arenas.put(buffer, arena);
    }
    return buffer;
  }

  /** Frees the memory of a buffer from {@link #allocate}; using it afterwards fails. Other buffers are left to the collector. */
  public static void free(@Nullable ByteBuffer buffer) {
    final Arena arena;
    synchronized (arenas) {
      arena = arenas.remove(buffer);
    }
    // Buffers that were never registered, or were already freed, are ignored, so a second free
    // does nothing.
    if (arena != null) {
      arena.close();
    }
  }
}
