package norterex;

/** What a repository's log is asked to show (the search it runs). */
public interface RepoQuery {
}
