package norterex;

/** What a repository's file tree view shows: kept per repository while the model is rebuilt. */
public interface TreeState {
}
