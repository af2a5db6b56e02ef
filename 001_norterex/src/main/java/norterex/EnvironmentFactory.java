package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the environment (repository, git and settings) that a command on a repository runs in. */
public interface EnvironmentFactory {

    /** Opens the repository for git commands; the caller closes it. */
    @NotNull
    TrailerContext createClientEnvironment(@NotNull ReviewRef repository);
}
