package norterex;

/** An entry of a view's list, e.g. a ref of the refs list. */
public interface ListEntry {
}
