package norterex;

import org.jetbrains.annotations.NotNull;

/** What {@code git reset} resets besides HEAD. */
public enum ResetMode {
    /** Only HEAD. */
    SOFT,
    /** HEAD and the index. */
    MIXED,
    /** HEAD, the index and the working tree. */
    HARD,
    /** Like hard, but keeps local changes of files that don't differ between the commits. */
    KEEP,
    /** Like keep, but keeps the staged changes too. */
    MERGE;

    /** The option of {@code git reset}, without the leading dashes. */
    @NotNull
    public String getOption() {
        // KEEP gives "keep", passed as --keep.
        return name().toLowerCase();
    }
}
