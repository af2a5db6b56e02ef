package norterex;

/** Makes the entries that item providers show. */
public class ItemFactory {
}
