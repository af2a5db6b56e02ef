package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file of a commit as a preview shows it, where line comments are added. */
public interface PreviewInput {

    /**
     * Never null, unlike getCommitInfo.
     */
    @NotNull
    ReviewRef getReviewRef();

    /** The commit shown; null for the working tree. */
    @Nullable
    PreviewCommit getCommitInfo();

    /** The file shown. */
    @NotNull
    UrlBuilder getVersion();
}
