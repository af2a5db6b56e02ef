package norterex;

/** What a filter applies to, e.g. the list view whose rows it filters. */
public interface FilterOptions {
}
