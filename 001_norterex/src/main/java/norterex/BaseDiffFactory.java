package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the diff entries of one side of a comparison with its loader; {@code conflictPass} tells which pass of a conflict it serves. */
abstract class BaseDiffFactory<E extends BaseDiffEntry, L> {

    @NotNull
    final DiffSide side;
    @NotNull
    final L loader;
    /**
     * Passed on unchanged to instances made by newInstance.
     */
    final int conflictPass;

    protected BaseDiffFactory(@NotNull DiffSide side, @NotNull L loader, int conflictPass) {
        this.side = side;
        this.loader = loader;
        this.conflictPass = conflictPass;
    }

    /** The entry with other contents and states. */
    @NotNull
    protected abstract E withStates(@NotNull E entry, @NotNull DiffInput left, @NotNull DiffInput right,
                                    boolean leftIndexed, boolean rightIndexed, @Nullable String baseRevision,
                                    @NotNull ContentOptions leftOptions, @NotNull ContentOptions rightOptions,
                                    @Nullable EolConversion leftEol, @Nullable EolConversion rightEol,
                                    @NotNull BlankLines leftBlank, @NotNull BlankLines rightBlank);

    /** A factory like this one for another side or pass. */
    @NotNull
    protected abstract BaseDiffFactory<E, L> newInstance(@NotNull DiffSide side, int conflictPass, @NotNull L loader);
}
