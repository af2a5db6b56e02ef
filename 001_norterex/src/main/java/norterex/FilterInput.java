package norterex;

/** Where a filter's text is entered, e.g. a view's search field. */
public interface FilterInput {
}
