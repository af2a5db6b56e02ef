package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A pull request's ref at its head commit, as a hosting provider shows it in the log. */
public class GitLabItem implements Item2 {

    /**
     * Null when the item has only its commit and no ref.
     */
    @Nullable
    private final RefName ref;
    @NotNull
    private final ObjectId commitId;
    @NotNull
    private final PullRequestProvider provider;

    /**
     * All fields are final and set only here.
     */
    public GitLabItem(@Nullable RefName ref, @NotNull ObjectId commitId, @NotNull PullRequestProvider provider) {
        this.ref = ref;
        this.commitId = commitId;
        this.provider = provider;
    }

    @Nullable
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
