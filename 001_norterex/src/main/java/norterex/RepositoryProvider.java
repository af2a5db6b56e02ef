package norterex;

/** Opens and releases the command contexts of a repository and its submodules. */
public interface RepositoryProvider {
}
