package norterex;

import org.jetbrains.annotations.NotNull;

/** An object is of another type than the one asked for. */
public class UnexpectedTypeException extends StoreException {

  public UnexpectedTypeException(@NotNull ObjectId id, @NotNull ObjectType actual, @NotNull ObjectType expected) {
    // The message names the object, then the type it has, then the type asked for.
    super("Object " + id + " is a " + actual + ", not a " + expected);
  }
}
