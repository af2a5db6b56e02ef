package norterex;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An active pull request of an Azure DevOps repository, as the pull request views show it. */
public final class Comment implements Commentable, RepoEntry {

    /** A place in the repository's API, e.g. a pull request's path. */
    record ApiPath(@NotNull UrlBuilder getKey, int getLine) implements CommentThread {
    }

    @NotNull
    private final AzureTarget repository;
    private final long number;
    @NotNull
    private final String title;
    @NotNull
    private final String source;
    @NotNull
    private final String target;
    @NotNull
    private final ObjectId head;
    @NotNull
    private final ApiUrl remoteUrl;

    /** @param remoteUrl the URL of the remote that is the repository */
    Comment(@NotNull AzureTarget repository, @NotNull JsonObject json, @NotNull ApiUrl remoteUrl) {
        this.repository = repository;
        // Each field must be present in the JSON; a missing one fails with an exception.
        this.number = json.get("pullRequestId").getAsLong();
        this.title = json.get("title").getAsString();
        // Strips only a leading refs/heads/, so refs/heads/feature becomes feature; other refs
        // stay whole.
        this.source = json.get("sourceRefName").getAsString().replaceFirst("^refs/heads/", "");
        this.target = json.get("targetRefName").getAsString().replaceFirst("^refs/heads/", "");
        // The head is the source commit of the last merge, not the branch tip read elsewhere.
        this.head = new ObjectId(json.getAsJsonObject("lastMergeSourceCommit").get("commitId").getAsString());
        this.remoteUrl = remoteUrl;
    }

    /** Adds the pull request's number and title to a header. */
    static void fill(@NotNull Comment request, @NotNull HeaderState state) {
        state.appendBold("#" + request.number);
        state.append(" " + request.title);
    }

    /** The ref Azure DevOps keeps the pull request's merge at. */
    @Override
    @NotNull
    public RefName getRef() {
        // For number 42 this is refs/pull/42/merge.
        return RefName.of("refs/pull/" + number + "/merge");
    }

    /** The head commit of the source branch. */
    @NotNull
    public ObjectId getCommit() {
        return head;
    }

    @Override
    @NotNull
    public ObjectId getId() {
        return head;
    }

    @Override
    @NotNull
    public Object getKey() {
        return number;
    }

    @Override
    @Nullable
    public RepoEntry getParentRef() {
        return null;
    }

    /** The pull request's path in the repository's API. */
    @NotNull
    public CommentThread getThread() {
        return new ApiPath(UrlBuilder.parse("pullRequests/" + number), 0);
    }

    /** What shows anew once the pull request changed: its repository. */
    @NotNull
    public Object getRefreshTarget() {
        return repository;
    }

    @Override
    @NotNull
    public BranchSpec getSourceBranch() {
        return new BranchSpec(remoteUrl, source);
    }

    @Override
    @Nullable
    public String getWebUrl() {
        // For number 42 this appends /pullrequest/42 to the remote's URL.
        return remoteUrl.toUrlString(false) + "/pullrequest/" + number;
    }

    /** Only active pull requests are listed. */
    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean isLinkedToBranch() {
        return true;
    }

    @Override
    public long getNumber() {
        return number;
    }

    @Override
    @NotNull
    public AzureTarget getRepository() {
        return repository;
    }

    @Override
    public boolean equals(Object o) {
        // Equality also needs the same head, so a pushed update is a different value.
        return o instanceof Comment other && other.repository.equals(repository) && other.number == number && other.head.equals(head);
    }

    @Override
    public int hashCode() {
        // Head is left out, which stays consistent because equal objects share repository and
        // number.
        return repository.hashCode() * 31 + Long.hashCode(number);
    }

    @Override
    public String toString() {
        return "#" + number + " " + title + " (" + source + " \u2192 " + target + ")";
    }
}
