package norterex;

import org.jetbrains.annotations.NotNull;

/** A comment of a pull request on a commit. */
interface CommitRefEntry extends RepoEntry {

    /** The pull request the comment is on. */
    @NotNull
    Commentable getRequest();
}
