package norterex;

/** Opens repositories for reading; each handle holds its repository's lock until released. */
public interface RepoFactory {
}
