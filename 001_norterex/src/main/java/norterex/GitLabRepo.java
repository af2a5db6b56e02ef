package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An open merge request of a GitLab project, as the pull request views show it. */
public final class GitLabRepo implements Commentable {

    @NotNull
    private final GitLabNote note;
    @NotNull
    private final ApiUrl projectUrl;

    /** @param projectUrl the URL of the project's repository (a remote's) */
    GitLabRepo(@NotNull GitLabNote note, @NotNull ApiUrl projectUrl) {
        this.note = note;
        this.projectUrl = projectUrl;
    }

    /** Adds the merge request's number and title to a header. */
    static void fill(@NotNull GitLabRepo repo, @NotNull HeaderState state) {
        // "!" is GitLab's prefix for merge request numbers, e.g. "!12".
        state.appendBold("!" + repo.note.iid());
        state.append(" " + repo.note.title());
    }

    @NotNull
    public GitLabNote getNote() {
        return note;
    }

    /** The ref GitLab keeps the merge request's head at. */
    @NotNull
    public RefName getRepoId() {
        // For iid 12 this is "refs/merge-requests/12/head".
        return RefName.of("refs/merge-requests/" + note.iid() + "/head");
    }

    /** The head commit. */
    @NotNull
    public ObjectId getKey() {
        return new ObjectId(note.sha());
    }

    @Override
    @NotNull
    public BranchSpec getSourceBranch() {
        // The source branch is paired with the project URL given to the constructor.
        return new BranchSpec(projectUrl, note.sourceBranch());
    }

    @Override
    @Nullable
    public String getWebUrl() {
        return note.webUrl();
    }

    /** Only open merge requests are listed. */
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
        return note.iid();
    }

    @Override
    @NotNull
    public RepositoryId getRepository() {
        return note.getProject().getRepoAccount();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash go by the whole note, so two copies differing in any field, such as
        // the title, are unequal; projectUrl is not compared.
        return o instanceof GitLabRepo other && other.note.equals(note);
    }

    @Override
    public int hashCode() {
        return note.hashCode();
    }

    @Override
    public String toString() {
        // For example "!12 Title (feature → main)".
        return "!" + note.iid() + " " + note.title() + " (" + note.sourceBranch() + " \u2192 " + note.targetBranch() + ")";
    }
}
