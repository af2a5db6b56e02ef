package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps the commit message the user is editing, per repository. */
public interface CommitMessageProvider {
    /** Replaces the repository's commit message with the given one (null: none). */
    void setMessageOverride(@NotNull ReviewRef repository, @Nullable String message);

    /** Drops the stored message, so that the repository's own (e.g. MERGE_MSG) shows again. */
    void clearMessage(@NotNull ReviewRef repository);
}
