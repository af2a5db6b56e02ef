package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pull request of the distributed reviews: to merge the source branch into the target branch, with its description and
 * comments. Its version is the source branch's commit; the commit it had when it was created is an earlier version.
 */
public final class PullRequest {

    @NotNull
    private final ReviewObject source;
    @NotNull
    private final AuthorInfo author;
    @NotNull
    private final List<PullRequestComment> comments = new ArrayList<>();
    @NotNull
    private final List<ObjectId> commits = new ArrayList<>();
    @NotNull
    private final List<ObjectId> previousCommits = new ArrayList<>();
    private final boolean own;
    private final boolean assigned;

    PullRequest(@NotNull ReviewObject source, @NotNull AuthorInfo author, @Nullable ObjectId head, @Nullable ObjectId created, @Nullable AuthorInfo user) {
        this.source = source;
        this.author = author;
        this.own = ReviewStorage.sameAuthor(author, user);
        // A plain substring test: user "dev" also matches "@devops".
        this.assigned = user != null && source.getText().contains("@" + user.getName());
        // head is the current version. created is an earlier version if it differs, or the current
        // one when there is no head.
        if (head != null) {
            commits.add(head);
        }
        if (created != null && !created.equals(head)) {
            (head != null ? previousCommits : commits).add(created);
        }
    }

    void addComment(@NotNull PullRequestComment comment) {
        comments.add(comment);
        // Kept in author-date order after each add, so getLastUpdate can take the last; a comment
        // without an author throws.
        comments.sort(Comparator.comparing(item -> Objects.requireNonNull(item.getAuthor()).getDate()));
    }

    @NotNull
    public ReviewObjectId getId() {
        return source.getId();
    }

    @NotNull
    public RefName getSourceBranch() {
        // Throws if the object has no source branch; getTargetBranch likewise for the target.
        return RefName.of(Objects.requireNonNull(source.get(ReviewObject.SOURCE)));
    }

    @NotNull
    public RefName getTargetBranch() {
        return RefName.of(Objects.requireNonNull(source.get(ReviewObject.TARGET)));
    }

    @NotNull
    public PullRequestComment getDescription() {
        return new PullRequestComment(source);
    }

    @NotNull
    public String getStatus() {
        return isClosed() ? "closed" : "open";
    }

    public boolean isClosed() {
        // Only status "closed" counts as closed; a missing status is open.
        return "closed".equals(source.get("status"));
    }

    /** Whether the user created it. */
    public boolean isOwn() {
        return own;
    }

    /** Whether its description mentions the user ("@name"). */
    public boolean isAssigned() {
        return assigned;
    }

    @NotNull
    public Date getCreated() {
        return author.getDate();
    }

    @NotNull
    public Date getLastUpdate() {
        // The newest comment's date, as the list is kept in date order.
        return comments.isEmpty() ? getCreated() : Objects.requireNonNull(comments.getLast().getAuthor()).getDate();
    }

    @NotNull
    public List<PullRequestComment> getComments() {
        // The live list, not a copy.
        return comments;
    }

    /** The current version: the source branch's commit (the created one if the branch is gone). */
    @NotNull
    public List<ObjectId> getCommits() {
        return commits;
    }

    @NotNull
    public List<ObjectId> getPreviousCommits() {
        return previousCommits;
    }

    @Override
    public String toString() {
        return getSourceBranch().getShortName() + " \u2192 " + getTargetBranch().getShortName();
    }
}
