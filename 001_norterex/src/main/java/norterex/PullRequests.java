package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The pull requests of the distributed reviews of a repository. */
public final class PullRequests {

    @NotNull
    private final Map<ReviewObjectId, PullRequest> pullRequests = new LinkedHashMap<>();

    private PullRequests() {
    }

    /** The pull requests among the objects, with the comments on them; their versions from the refs' commits. */
    @NotNull
    public static PullRequests create(@NotNull Set<ReviewObject> objects, @Nullable AuthorInfo user, @NotNull Set<RefCommit> refs,
                                      @NotNull CommitMessageEditor repository) throws GitException {
        final PullRequests result = new PullRequests();
        for (ReviewObject object : objects) {
            final RefName source = PullRequestObjects.parse(object);
            final AuthorInfo author = ReviewObject.parsePerson(object.get(ReviewObject.AUTHOR));
            // Objects that are no pull request, or that give no author, are skipped entirely.
            if (source == null || author == null) {
                continue;
            }
            ObjectId head = null;
            // If several refs match the source, the last one iterated wins; with none, head stays
            // null.
            for (RefCommit ref : refs) {
                if (ref.ref().equals(source)) {
                    head = ref.commit();
                }
            }
            final String created = object.get(ReviewObject.COMMIT);
            // An object with an id already put replaces the earlier pull request.
            result.pullRequests.put(object.getId(), new PullRequest(object, author, head, created != null ? ObjectIds.parse(created) : null, user));
        }
        // A second pass, because a comment may come before its pull request in the set.
        for (ReviewObject object : objects) {
            final ReviewObjectId pullRequest = PullRequestReplies.parse(object, result.pullRequests.keySet());
            // Comments without an author are dropped, as pull requests without one are.
            if (pullRequest != null && ReviewObject.parsePerson(object.get(ReviewObject.AUTHOR)) != null) {
                // get cannot be null here, since parse only returns ids among the keys.
                result.pullRequests.get(pullRequest).addComment(new PullRequestComment(object));
            }
        }
        return result;
    }

    /** The pull requests, the closed ones only if asked for. */
    @NotNull
    public Collection<PullRequest> getAll(boolean closed) {
        final Collection<PullRequest> all = new ArrayList<>();
        for (PullRequest pullRequest : pullRequests.values()) {
            if (closed || !pullRequest.isClosed()) {
                all.add(pullRequest);
            }
        }
        return all;
    }

    @Nullable
    public PullRequest find(@NotNull ReviewObjectId id, boolean closed) {
        final PullRequest pullRequest = pullRequests.get(id);
        // A closed pull request is found only when closed is true; otherwise null, as for an
        // unknown id.
        return pullRequest != null && (closed || !pullRequest.isClosed()) ? pullRequest : null;
    }
}
