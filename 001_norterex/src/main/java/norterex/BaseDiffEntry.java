package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One file of a comparison: both sides' contents and how each side is read and shown. */
public abstract class BaseDiffEntry {

    @NotNull
    final DiffInput left;
    @NotNull
    final DiffInput right;
    /** Whether the left (right) side comes from the index. */
    final boolean leftFlag;
    final boolean rightFlag;
    /** The base revision the sides are compared against, if any. */
    @Nullable
    final String label;
    /**
     * Null when the side's options are unset; the loader's buildEntry always passes null.
     */
    @Nullable
    final ContentOptions leftOptions;
    @Nullable
    final ContentOptions rightOptions;
    /**
     * Null when the side is missing, binary or has no line break.
     */
    @Nullable
    final EolConversion leftEol;
    @Nullable
    final EolConversion rightEol;
    @NotNull
    final BlankLines leftBlank;
    @NotNull
    final BlankLines rightBlank;
    /** Whether the contents differ. */
    final boolean extraFlag;

    /**
     * Parameters map to fields under other names: leftIndexed and rightIndexed to leftFlag and
     * rightFlag, baseRevision to label, contentChanged to extraFlag.
     */
    protected BaseDiffEntry(@NotNull DiffInput left, @NotNull DiffInput right, boolean leftIndexed, boolean rightIndexed,
                            @Nullable String baseRevision, @Nullable ContentOptions leftOptions, @Nullable ContentOptions rightOptions,
                            @Nullable EolConversion leftEol, @Nullable EolConversion rightEol, @NotNull BlankLines leftBlank,
                            @NotNull BlankLines rightBlank, boolean contentChanged) {
        this.left = left;
        this.right = right;
        this.leftFlag = leftIndexed;
        this.rightFlag = rightIndexed;
        this.label = baseRevision;
        this.leftOptions = leftOptions;
        this.rightOptions = rightOptions;
        this.leftEol = leftEol;
        this.rightEol = rightEol;
        this.leftBlank = leftBlank;
        this.rightBlank = rightBlank;
        this.extraFlag = contentChanged;
    }

    /** What identifies the entry's file across reloads. */
    public abstract Object getKey();

    @Nullable
    public abstract String getSourcePath();

    @Nullable
    public abstract String getTargetPath();

    /**
     * Abstract like the two paths above; no other method here reads it.
     */
    @Nullable
    protected abstract String getOriginalPath();

    /** Whether the other entry is for the same file. */
    public abstract boolean matches(BaseDiffEntry other);
}
