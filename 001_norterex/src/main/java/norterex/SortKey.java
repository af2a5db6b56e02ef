package norterex;

/** The order a repository's log shows its commits in. */
public interface SortKey {
}
