package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An object read from the object store; commits, trees and tags carry their content (blobs: see {@link BlobObject}). */
public class GitObject {
  private final @NotNull ObjectId id;
  private final @NotNull ObjectType type;
  /**
   * Null when built through the protected constructor, which blobs use.
   */
  private final @Nullable byte[] data;

  protected GitObject(@NotNull ObjectId id, @NotNull ObjectType type) {
    this(id, type, null);
  }

  GitObject(@NotNull ObjectId id, @NotNull ObjectType type, @Nullable byte[] data) {
    this.id = id;
    this.type = type;
    this.data = data;
  }

  public @NotNull ObjectId getId() {
    return id;
  }

  public @NotNull ObjectType getType() {
    return type;
  }

  /**
   * The array held is returned, not a copy, so changes to it show in this object.
   */
  public @Nullable byte[] getData() {
    return data;
  }
}
