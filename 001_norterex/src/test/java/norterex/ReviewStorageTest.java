package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The distributed reviews as stored in the repository and read back. */
class ReviewStorageTest {

    @TempDir
    Path dir;

    @Test
    void storedObjectReadsBackWithItsTextAndOnlyReviewRefsAreRead() throws Exception {
        final GitRepo repo = new GitRepo(dir);
        repo.write("a.txt", "a\n");
        repo.commit("first");
        try (TrailerContext trailer = repo.context()) {
            final ObjectId head = trailer.getRepoHandle().getHeadId();
            // "kind pull-request" sits in the body after a blank line, so it must not make this a
            // pull request.
            final ReviewObject comment = StoredComment.create(trailer.getRepoHandle(), head, UrlBuilder.parse("a.txt"), 1, null,
                                                              "First paragraph\n\nkind pull-request\n");
            ReviewStorage.store(trailer, comment);
            // A ref under refs/reviews/ whose name is not an id has to be skipped when loading.
            repo.git("update-ref", "refs/reviews/not-an-id", head.getName());

            // A fresh context reads back from the repository rather than from the storing one.
            final List<ReviewObject> loaded = ReviewStorage.loadObjects(null, null, null, Set.of(), null, repo.context().getRepoHandle());
            assertEquals(List.of(comment), loaded);
            final StoredComment stored = StoredComment.fromObject(loaded.getFirst());
            assertEquals("First paragraph\n\nkind pull-request\n", stored.getText());
            assertEquals(Integer.valueOf(1), stored.getLine());
            assertNull(PullRequestObjects.parse(loaded.getFirst()));
        }
    }

    @Test
    void pullRequestVersionFollowsItsBranchAndKeepsTheCreatedOne() throws Exception {
        final GitRepo repo = new GitRepo(dir);
        repo.write("a.txt", "a\n");
        repo.commit("first");
        final ObjectId created = ObjectIds.parse(repo.git("rev-parse", "HEAD"));
        repo.write("a.txt", "b\n");
        repo.commit("second");
        final ObjectId moved = ObjectIds.parse(repo.git("rev-parse", "HEAD"));
        final AuthorInfo user = new AuthorInfo("Tester", "tester@example.com", new java.util.Date());
        // Header lines, a blank line, then the body. The pull request was made at the first
        // commit, from main to release.
        final ReviewObject pullRequest = ReviewObject.parse(ReviewObjectId.create(),
            "kind pull-request\nauthor " + ReviewObject.formatPerson(user) + "\nsource refs/heads/main\ntarget refs/heads/release\ncommit " + created.getName()
            + "\n\nPlease, @Tester");
        final ReviewObject reply = ReviewObject.parse(ReviewObjectId.create(),
            "kind comment\nauthor " + ReviewObject.formatPerson(user) + "\ncommit " + moved.getName() + "\nreply-to " + pullRequest.getId() + "\n\nDone.");

        try (TrailerContext trailer = repo.context()) {
            // main has moved to the second commit; the pull request should follow it and keep the
            // first as previous.
            final Set<RefCommit> refs = new HashSet<>(Set.of(new RefCommit(moved, RefName.ofBranch("main"))));
            final PullRequest loaded = PullRequests.create(Set.of(pullRequest, reply), user, refs, trailer.getRepoHandle()).getAll(false).iterator().next();
            assertEquals(List.of(moved), loaded.getCommits());
            assertEquals(List.of(created), loaded.getPreviousCommits());
            assertEquals(List.of("Done."), loaded.getComments().stream().map(PullRequestComment::getBody).toList());
            // The user is both the author and the one mentioned as @Tester, and both flags are
            // expected true.
            assertEquals(List.of(true, true), List.of(loaded.isOwn(), loaded.isAssigned()));

            // With no refs and no user, the commits stay at the created one and there is no
            // previous version.
            final PullRequest gone = PullRequests.create(Set.of(pullRequest), null, Set.of(), trailer.getRepoHandle()).getAll(false).iterator().next();
            assertEquals(List.of(created), gone.getCommits());
            assertEquals(List.of(), gone.getPreviousCommits());
        }
    }
}
