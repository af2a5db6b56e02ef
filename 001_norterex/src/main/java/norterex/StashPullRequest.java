package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** An open pull request of a Bitbucket Server repository. */
final class StashPullRequest extends BitbucketItem implements StashRepo, RepoDescriptor {

    private StashPullRequest(long number, @NotNull String title, @NotNull ObjectId head, @NotNull BranchSpec sourceBranch, String webUrl,
                             @NotNull RepositoryId repository) {
        super(number, title, head, sourceBranch, webUrl, repository);
    }

    /** The pull request of the repository from its REST object. */
    @NotNull
    static StashPullRequest of(@NotNull Map<String, Object> values, @NotNull RepoId repoId, @NotNull StashSession session) throws GitException {
        // fromRef is the source side. Its latestCommit becomes the head, and its repository and
        // displayId form the source branch.
        final Map<String, Object> from = (Map<String, Object>) values.get("fromRef");
        // links must be present. A missing self list leaves the web URL null, and an empty one
        // makes getFirst throw NoSuchElementException.
        final List<Map<String, Object>> self = (List<Map<String, Object>>) ((Map<String, Object>) values.get("links")).get("self");
        // The id is read as any Number, since the parsed JSON value may be an Integer or a Long.
        return new StashPullRequest(((Number) values.get("id")).longValue(), (String) values.get("title"), ObjectIds.parse((String) from.get("latestCommit")),
                                    new BranchSpec(session.getCloneUrl((Map<String, Object>) from.get("repository")), (String) from.get("displayId")),
                                    self != null ? (String) self.getFirst().get("href") : null, repoId);
    }

    @Override
    @NotNull
    public Object getKey() {
        return LocalPullRequest.getKey(this);
    }

    @Override
    @NotNull
    public RepoDescriptor getDescriptor() {
        // The pull request is its own descriptor.
        return this;
    }
}
