package norterex;

/** An entry of a list of items (e.g. an action of a panel). */
public interface ListItem {
}
