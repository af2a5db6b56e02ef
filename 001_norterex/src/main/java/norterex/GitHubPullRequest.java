package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.graphql.github.fragment.PullRequest;
import com.miratra.norterex.graphql.github.type.PullRequestState;

/** A pull request of a GitHub repository: its number, title and branches, as GitHub answered. */
public final class GitHubPullRequest implements Commentable, RepoEntry {

    @NotNull
    private final PullRequest pullRequest;
    @NotNull
    private final GitHubRepositoryId repository;

    GitHubPullRequest(@NotNull PullRequest pullRequest, @NotNull GitHubRepositoryId repository) {
        this.pullRequest = pullRequest;
        this.repository = repository;
    }

    /** What GitHub answered. */
    @NotNull
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    @NotNull
    public ObjectId getHead() {
        // The head commit's id is lower-cased, whatever case GitHub answered in.
        return new ObjectId(pullRequest.getHeadRefOid().toString().toLowerCase());
    }

    /** The head commit. */
    @Override
    @NotNull
    public ObjectId getId() {
        return getHead();
    }

    @Override
    @NotNull
    public Object getKey() {
        // The GraphQL node id, also the basis of equals and hashCode.
        return pullRequest.getId();
    }

    @Override
    @Nullable
    public RepoEntry getParentRef() {
        return null;
    }

    @Override
    @NotNull
    public RefName getRef() {
        // GitHub's ref for the request's head on the base repository, e.g. refs/pull/42/head.
        return RefName.of("refs/pull/" + pullRequest.getNumber() + "/head");
    }

    @Override
    @NotNull
    public BranchSpec getSourceBranch() {
        final PullRequest.HeadRepository head = pullRequest.getHeadRepository();
        // Without a head repository, as when a fork is deleted, the base repository's URL is used.
        final Object url = head != null ? head.getPullRequestRepository().getUrl() : pullRequest.getRepository().getPullRequestRepository().getUrl();
        // ".git" appended to the repository's web URL gives the clone URL.
        return new BranchSpec(ApiUrl.parse(url + ".git"), pullRequest.getHeadRefName());
    }

    @Override
    @Nullable
    public String getWebUrl() {
        return pullRequest.getUrl().toString();
    }

    @Override
    public boolean isOpen() {
        return pullRequest.getState() == PullRequestState.OPEN;
    }

    @Override
    public boolean isLinkedToBranch() {
        // Only open requests count as linked to their branch.
        return isOpen();
    }

    @Override
    public long getNumber() {
        return pullRequest.getNumber();
    }

    @Override
    @NotNull
    public RepositoryId getRepository() {
        return repository;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by node id alone, so the same request from two loads is equal.
        return o instanceof GitHubPullRequest other && other.pullRequest.getId().equals(pullRequest.getId());
    }

    @Override
    public int hashCode() {
        return pullRequest.getId().hashCode();
    }

    @Override
    public String toString() {
        // E.g. "#7 Fix login (feature → main, open)", the state lower-cased.
        return "#" + pullRequest.getNumber() + " " + pullRequest.getTitle() + " (" + pullRequest.getHeadRefName() + " \u2192 "
               + pullRequest.getBaseRefName() + ", " + pullRequest.getState().getRawValue().toLowerCase() + ")";
    }
}
