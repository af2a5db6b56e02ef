package norterex;

/** A hosting provider's view of a repository's pull requests. */
public interface RepoView {
}
