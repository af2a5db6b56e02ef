package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit given by its id where a ref or a commit may be given. */
public final class ObjectIdSource implements MergeSource {
  private final @NotNull ObjectId id;

  public ObjectIdSource(@NotNull ObjectId id) {
    this.id = id;
  }

  @NotNull
  @Override
  public String getName() {
    return id.getName();
  }

  @Override
  public boolean equals(Object o) {
    // Equal only to another ObjectIdSource with the same id, never to a bare ObjectId, though both
    // give the same name.
    return o instanceof ObjectIdSource other && id.equals(other.id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id.toString();
  }
}
