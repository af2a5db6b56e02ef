package norterex;

/** Shows the details of a review item. */
public interface DetailProvider {
}
