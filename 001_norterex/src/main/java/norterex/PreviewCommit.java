package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit a preview shows. */
public interface PreviewCommit {

    /**
     * The id of the commit whose content the preview shows.
     */
    @NotNull
    ObjectId getCommitId();
}
