package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit to edit. */
public interface EditSubject {

    @NotNull
    CommentCharProvider getRepository();

    /**
     * The commit to edit, in the repository that getRepository returns.
     */
    @NotNull
    ObjectId getCommitId();
}
