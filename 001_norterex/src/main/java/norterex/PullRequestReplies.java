package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells the comments on pull requests among the stored review objects. */
final class PullRequestReplies {

    private PullRequestReplies() {
    }

    /** The pull request (one of those given) the object is a comment on; null for other objects. */
    @Nullable
    static ReviewObjectId parse(@NotNull ReviewObject object, @NotNull Set<ReviewObjectId> pullRequests) {
        final String replyTo = object.get(ReviewObject.REPLY_TO);
        // Without a reply-to field there is no id, and the object is no comment on a pull request.
        final ReviewObjectId id = replyTo != null ? ReviewObjectId.parse(replyTo) : null;
        // Needs kind "comment"; comments on pull requests not in the set are dropped, not kept
        // apart.
        return "comment".equals(object.get(ReviewObject.KIND)) && id != null && pullRequests.contains(id) ? id : null;
    }
}
