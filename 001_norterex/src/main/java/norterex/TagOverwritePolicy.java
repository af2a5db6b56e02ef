package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This policy is used to answer the question whether an existing tag should be overwritten.
 */
public interface TagOverwritePolicy {
    /**
     * A policy which states that for any tag the status is undecided.
     */
    TagOverwritePolicy undecidedPolicy = ref -> null;
    /**
     * A policy which states that existing tags always must be overwritten.
     */
    TagOverwritePolicy alwaysOverwrite = ref -> Boolean.TRUE;
    /**
     * A policy which states that existing tags never must be overwritten.
     */
    TagOverwritePolicy neverOverwrite = ref -> Boolean.FALSE;

    /**
     * Check whether a given tag should be overwritten.
     *
     * @param tagRef the tag to check
     * @return a {@link Boolean} to indicate whether the tag should be overwritten or not, if the
     * overwrite status is undecided then this method returns {@code null}.
     */
    @Nullable
    Boolean shallOverwriteTag(@NotNull RefName tagRef);
}
