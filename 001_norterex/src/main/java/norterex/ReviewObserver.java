package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Told about the review of a repository, and asked for the one it knows. */
interface ReviewObserver {

    /**
     * Null if no review of the repository is known.
     */
    @Nullable
    ReviewInfo findReview(@NotNull ReviewRef ref);

    void onReview(@NotNull ReviewRef ref, @Nullable ReviewInfo info);
}
