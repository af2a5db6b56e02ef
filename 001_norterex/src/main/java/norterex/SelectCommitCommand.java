package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Selects a commit in the log (and the file, if given). */
public record SelectCommitCommand(@NotNull ObjectId commitId, @Nullable UrlBuilder file, @NotNull SelectionMode mode) {
}
