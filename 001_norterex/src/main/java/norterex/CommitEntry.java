package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit as selected in a log view. */
public interface CommitEntry {

    @NotNull
    ObjectId getCommitId();

    /** The repository of the commit. */
    @NotNull
    CommentCharProvider getRepository();

    @NotNull
    CommitMessage getCommitMessage();
}
