package norterex;

/** Opens the environment (repository, git and settings) that a command on a repository runs in. */
public interface EnvironmentFactory {
}
