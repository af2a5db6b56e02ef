package norterex;

import org.jetbrains.annotations.Nullable;

/** A repository's working tree, with the working trees its repository has. */
@FunctionalInterface
public interface GitRepository extends ReviewRef {

    /** The working trees of the repository; null if it has no linked ones. */
    @Nullable
    default WorktreeState getWorktreeState() {
        // The repository's path is passed for both arguments when resolving the git directory.
        return WorktreeState.read(ConfigReader.resolveGitDir(getPath(), getPath()));
    }
}
