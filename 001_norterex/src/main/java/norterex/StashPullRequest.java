package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An open pull request of a Bitbucket Server repository, as loaded: its number, title, head commit and source branch. */
record StashPullRequest(long getNumber, @NotNull String title, @NotNull ObjectId head, @NotNull BranchSpec getSourceBranch, @Nullable String getWebUrl,
                        @NotNull RepositoryId getRepository) implements StashRepo, PullRequestData, PullRequestStatus, Target, RepoDescriptor {

    /** The pull request of the repository from its REST object. */
    @NotNull
    static StashPullRequest of(@NotNull Map<String, Object> values, @NotNull RepoId repoId, @NotNull StashSession session) throws GitException {
        final Map<String, Object> from = (Map<String, Object>) values.get("fromRef");
        final List<Map<String, Object>> self = (List<Map<String, Object>>) ((Map<String, Object>) values.get("links")).get("self");
        return new StashPullRequest(((Number) values.get("id")).longValue(), (String) values.get("title"), ObjectIds.parse((String) from.get("latestCommit")),
                                    new BranchSpec(session.getCloneUrl((Map<String, Object>) from.get("repository")), (String) from.get("displayId")),
                                    self != null ? (String) self.getFirst().get("href") : null, repoId);
    }

    @Override
    @NotNull
    public PullRequestData getInfo() {
        return this;
    }

    @Override
    @NotNull
    public PullRequestStatus getStatus() {
        return this;
    }

    @Override
    @NotNull
    public Target getTarget() {
        return this;
    }

    /** Only open pull requests are loaded. */
    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean isLinkedToBranch() {
        return true;
    }

    @Override
    @NotNull
    public Object getKey() {
        return LocalPullRequest.getKey(this);
    }

    @Override
    @NotNull
    public RepoDescriptor getDescriptor() {
        return this;
    }

    @Override
    public String toString() {
        return "#" + getNumber + " " + title + " (" + getSourceBranch.branch() + ")";
    }
}
