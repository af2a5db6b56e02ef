package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates a hosting provider's pull requests. */
public interface TaskFactory {

    /** Asks for and creates a pull request from the branch into the target; false if none was created. */
    boolean createPullRequest(@NotNull RepoSource source, @NotNull RefName target, @NotNull RefName branch, @NotNull ObjectCache lastInput);
}
