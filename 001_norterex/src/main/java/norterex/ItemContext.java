package norterex;

/** Where the items of a log come from. */
public interface ItemContext {
}
