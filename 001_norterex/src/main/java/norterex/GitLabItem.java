package norterex;

import org.jetbrains.annotations.NotNull;

/** A pull request's ref at its head commit, as the provider that knows it shows it in the log. */
public final class GitLabItem implements Item2 {

    @NotNull
    private final RefName ref;
    @NotNull
    private final ObjectId commitId;
    @NotNull
    private final PullRequestProvider provider;

    public GitLabItem(@NotNull RefName ref, @NotNull ObjectId commitId, @NotNull PullRequestProvider provider) {
        this.ref = ref;
        this.commitId = commitId;
        this.provider = provider;
    }

    @NotNull
    public RefName getRef() {
        return ref;
    }

    @NotNull
    public ObjectId getCommitId() {
        return commitId;
    }

    @NotNull
    public PullRequestProvider getProvider() {
        return provider;
    }
}
