package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a commit net: how many ancestors of the requested commits it loads; and a check run on each repository
 * snapshot that a log is built from (a log refuses to be built if it throws).
 */
@FunctionalInterface
public interface Settings2 {

    /** No check. */
    Settings2 DEFAULT = (system, workingCopy, stash, repo, tags) -> {
    };

    /**
     * DEFAULT accepts every snapshot. An implementation rejects one by throwing.
     */
    void check(@NotNull ConfigReader system, @NotNull CommentCharProvider workingCopy, @NotNull TreeSpec stash, @NotNull RepoRef repo,
               @NotNull java.util.List heads);

    default int getMaxAncestors() {
        // Read on each call, so a change applies to the next net loaded.
        return Preferences.getInt("log.commitNet.maxAncestors", 0, Integer.MAX_VALUE, 10000);
    }
}
