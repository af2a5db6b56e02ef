package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A branch to delete: whether it is checked out, the branch it tracks and whether it has commits its upstream lacks. */
public record LocalBranchItem(@NotNull RefName getRef, @Nullable RefName getTrackedRef, boolean isCheckedOut, boolean hasUnpushedChanges) {
}
