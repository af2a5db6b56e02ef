package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Bitbucket Server repository a remote of the repository is on, with the account that reaches it. */
public final class StashServer extends SiteIndex implements RepoTarget {

    @NotNull
    private final RepoId repoId;
    @NotNull
    private final StashSession session;

    StashServer(@NotNull RemoteRepoBinding binding, @NotNull RepoId repoId, @NotNull StashSession session) {
        super(List.of(binding));
        this.repoId = repoId;
        this.session = session;
    }

    /** The hosted repositories of the site (of a state of the Bitbucket Server provider). */
    @NotNull
    static Collection<RepositoryId> of(@NotNull Object site) {
        return List.of(((StashServer) site).repoId);
    }

    /** The repository's open pull requests and their comments. */
    @Override
    public void load(@NotNull RepoModel2 state, @NotNull RepoHandle repository) throws GitException {
        // LinkedHashMap keeps the server's listing order. A later pull request with the same head
        // replaces the earlier one but keeps its position.
        final Map<ObjectId, Commentable> byHead = new LinkedHashMap<>();
        final List<RepoEntry> comments = new ArrayList<>();
        // Maps each comment's key to its author's display name.
        final Map<Object, String> authors = new HashMap<>();
        for (Map<String, Object> values : session.getAll(pullRequests())) {
            final StashPullRequest request = StashPullRequest.of(values, repoId, session);
            byHead.put(request.getHead(), request);
            // Each open pull request costs at least one more request for its activities, one per
            // page.
            for (Map<String, Object> activity : session.getAll(pullRequests() + "/" + request.getNumber() + "/activities")) {
                final Map<String, Object> comment = (Map<String, Object>) activity.get("comment");
                // Only "COMMENTED" activities that carry a comment object become entries. Every
                // other action is skipped.
                if ("COMMENTED".equals(activity.get("action")) && comment != null) {
                    final Map<String, Object> author = (Map<String, Object>) comment.get("author");
                    // The id is read through Number because the loader may give an Integer, Long
                    // or BigInteger depending on its size.
                    final BitbucketCommitComment entry = new BitbucketCommitComment(((Number) comment.get("id")).longValue(), request,
                                                                                    (String) comment.get("text"), (String) author.get("displayName"));
                    comments.add(entry);
                    authors.put(entry.getKey(), entry.author());
                }
            }
        }
        state.setPullRequests(byHead, comments, authors, repository);
    }

    /** Comments on the open pull request whose head the commit is (as the server knows it now). */
    void addComment(@NotNull ObjectId head, @NotNull String text) throws GitException {
        for (Map<String, Object> values : session.getAll(pullRequests())) {
            // The commit must equal the current latestCommit of the pull request's source ref. If
            // the branch has moved since, nothing matches.
            if (head.getName().equals(((Map<String, Object>) values.get("fromRef")).get("latestCommit"))) {
                session.post(pullRequests() + "/" + values.get("id") + "/comments", "{\"text\":" + StashSession.quote(text) + "}");
                // Only the first matching pull request gets the comment.
                return;
            }
        }
        throw new GitException("No pull request has the commit " + head.getName());
    }

    /** Deletes the branch on the server. */
    @Override
    public void removeRef(@NotNull RefEntry ref) {
        // Branch deletion uses the branch-utils API, not rest/api/1.0, so the full path goes
        // through send.
        call("DELETE", "rest/branch-utils/1.0/projects/" + repoId.getSlug() + "/branches", "{\"name\":" + StashSession.quote(ref.getFullName()) + "}");
    }

    /** Creates the branch on the server where the ref is. */
    @Override
    public void addRef(@NotNull RefEntry ref, @NotNull String name) {
        // The new branch starts at the ref's full name.
        call("POST", "rest/api/1.0/projects/" + repoId.getSlug() + "/branches",
             "{\"name\":" + StashSession.quote(name) + ",\"startPoint\":" + StashSession.quote(ref.getFullName()) + "}");
    }

    /** Gives the pull request (the descriptor) the title and description. */
    @Override
    public void setNamedDescriptor(@NotNull String name, @Nullable String description, @NotNull RepoDescriptor descriptor) {
        final String number = String.valueOf(((StashPullRequest) descriptor).getNumber());
        // If several listed pull requests carry the number, the last one's version is sent. If
        // none does, version stays null and the body carries "version":null.
        Object version = null;
        try {
            for (Map<String, Object> values : session.getAll(pullRequests())) {
                if (number.equals(String.valueOf(values.get("id")))) {
                    version = values.get("version");
                }
            }
        } catch (GitException e) {
            // RepoTarget methods declare no checked exception, so GitException is wrapped in an
            // unchecked one.
            throw new UnknownTypeException(e);
        }
        // pullRequests() is relative to rest/api/1.0/, which get and post add but send does not,
        // so the prefix is written here.
        call("PUT", "rest/api/1.0/" + pullRequests() + "/" + number,
             "{\"title\":" + StashSession.quote(name) + ",\"description\":" + StashSession.quote(LineSplitter.nullToEmpty(description))
             + ",\"version\":" + version + "}");
    }

    /** The descriptor holds nothing the server is to be told. */
    @Override
    public void setDescriptor(@NotNull RepoDescriptor descriptor) {
    }

    /** Opens a pull request from the branch into the target branch. */
    void createPullRequest(@NotNull String title, @NotNull String branch, @NotNull String target) throws GitException {
        // The same fragment closes both fromRef and toRef. Its three closing braces end project,
        // repository and the enclosing ref object.
        final String repository = ",\"repository\":{\"slug\":" + StashSession.quote(repoId.getRepo()) + ",\"project\":{\"key\":"
                                  + StashSession.quote(repoId.getOwner()) + "}}}";
        // Branch and target are short names, and "refs/heads/" is prefixed to both.
        session.post(pullRequests(), "{\"title\":" + StashSession.quote(title) + ",\"fromRef\":{\"id\":" + StashSession.quote("refs/heads/" + branch)
                                     + repository + ",\"toRef\":{\"id\":" + StashSession.quote("refs/heads/" + target) + repository + "}");
    }

    /** Declines the pull request. */
    void decline(@NotNull StashRepo request) throws GitException {
        // The decline request sends an empty JSON object as its body.
        session.post(pullRequests() + "/" + ((StashPullRequest) request).getNumber() + "/decline", "{}");
    }

    /**
     * Turns the checked GitException into an unchecked one for the RepoTarget methods.
     */
    private void call(@NotNull String method, @NotNull String path, @NotNull String json) {
        try {
            session.send(method, path, json);
        } catch (GitException e) {
            throw new UnknownTypeException(e);
        }
    }

    @NotNull
    private String pullRequests() {
        // This path is relative to rest/api/1.0/, as get, post and getAll expect.
        return "projects/" + repoId.getSlug() + "/pull-requests";
    }
}
