package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit of a repository to edit. */
public final class EditRequest implements EditSubject {

    @NotNull
    private final CommentCharProvider repository;
    @NotNull
    private final ObjectId commitId;

    public EditRequest(@NotNull CommentCharProvider repository, @NotNull ObjectId commitId) {
        this.repository = repository;
        this.commitId = commitId;
    }

    @NotNull
    @Override
    public CommentCharProvider getRepository() {
        return repository;
    }

    @NotNull
    @Override
    public ObjectId getCommitId() {
        return commitId;
    }

    /** Whether the commit is HEAD's, which is amended rather than rewritten with the later ones. */
    public boolean isHead() {
        // HEAD is asked for on each call rather than kept, so the answer follows the repository's
        // current HEAD; a null HEAD never equals the commit.
        return commitId.equals(repository.getHead());
    }
}
