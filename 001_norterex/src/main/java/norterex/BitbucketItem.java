package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An open pull request of a Bitbucket repository, as loaded: its number, title, head commit and source branch. */
class BitbucketItem implements Commentable {

    /**
     * The pull request's number on bitbucket.org, shown with "#".
     */
    private final long number;
    @NotNull
    private final String title;
    @NotNull
    private final ObjectId head;
    @NotNull
    private final BranchSpec sourceBranch;
    /**
     * Null when no web page link was given.
     */
    @Nullable
    private final String webUrl;
    @NotNull
    private final RepositoryId repository;

    BitbucketItem(long number, @NotNull String title, @NotNull ObjectId head, @NotNull BranchSpec sourceBranch, @Nullable String webUrl,
                  @NotNull RepositoryId repository) {
        this.number = number;
        this.title = title;
        this.head = head;
        this.sourceBranch = sourceBranch;
        this.webUrl = webUrl;
        this.repository = repository;
    }

    @NotNull
    ObjectId getHead() {
        return head;
    }

    @Override
    public long getNumber() {
        return number;
    }

    @Override
    @NotNull
    public RepositoryId getRepository() {
        return repository;
    }

    @Override
    @NotNull
    public BranchSpec getSourceBranch() {
        return sourceBranch;
    }

    @Override
    @Nullable
    public String getWebUrl() {
        return webUrl;
    }

    /** Only open pull requests are loaded. */
    @Override
    public boolean isOpen() {
        // Only open pull requests are loaded, so every item is open.
        return true;
    }

    @Override
    public boolean isLinkedToBranch() {
        // Every Bitbucket pull request has a source branch.
        return true;
    }

    @Override
    public String toString() {
        // E.g. "#12 Fix login (feature/login)".
        return "#" + number + " " + title + " (" + sourceBranch.branch() + ")";
    }
}
