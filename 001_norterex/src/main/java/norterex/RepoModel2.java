package norterex;

/** What a hosting provider knows about a repository (its pull requests and their comments), kept per repository and provider. */
public abstract class RepoModel2 {
}
