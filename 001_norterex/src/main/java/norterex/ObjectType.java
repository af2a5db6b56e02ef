package norterex;

import org.jetbrains.annotations.NotNull;

/** The kind of a Git object, named as in loose object headers. */
public enum ObjectType {
  commit,
  tree,
  blob,
  tag;

  /** The type of a pack entry's type code (1 to 4). */
  public static @NotNull ObjectType fromTypeCode(int code) throws StoreException {
    // Codes 1 to 4 are the plain object types. Anything else fails here, including pack delta
    // entries.
    return switch (code) {
      case 1 -> commit;
      case 2 -> tree;
      case 3 -> blob;
      case 4 -> tag;
      default -> throw new StoreException("Unknown object type code " + code);
    };
  }
}
