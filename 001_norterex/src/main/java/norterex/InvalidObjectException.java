package norterex;

import org.jetbrains.annotations.NotNull;

/** An object's stored data is damaged. */
public class InvalidObjectException extends StoreException {
  /**
   * The object whose stored data is damaged.
   */
  private final @NotNull ObjectId id;

  public InvalidObjectException(@NotNull ObjectId id, @NotNull String message) {
    super(message);
    this.id = id;
  }

  public @NotNull ObjectId getId() {
    return id;
  }
}
