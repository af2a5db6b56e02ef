package norterex;

import org.jetbrains.annotations.NotNull;

/** A file to stash: its repository and its path there. */
public record StashEntryRef(@NotNull ReviewRef getReviewRef, @NotNull UrlBuilder getId) {
}
