package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A branch of a hosted repository: the repository's clone URL and the branch name there. */
public record BranchSpec(@NotNull ApiUrl url, @NotNull String branch) {

    /** The remote-tracking branch of the remote whose URL is the repository's; null if no remote has it. */
    @Nullable
    public static RefName resolve(@NotNull BranchSpec spec, @NotNull RemoteConfig remotes) {
        // The remote is found by URL, not by name; the branch name is used as given.
        final RemoteEntry remote = RemoteConfig.findEntry(spec.url(), remotes);
        return remote != null ? RefName.ofRemote(remote.getName(), spec.branch()) : null;
    }
}
