/*
 * Derives TreeDiffEntry objects for a given diff side and conflict pass, using the
 * TextconvDiffLoader handed to the base factory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeDiffFactory extends BaseDiffFactory<TreeDiffEntry, TextconvDiffLoader> {

    public TreeDiffFactory(@NotNull DiffSide side, @NotNull TextconvDiffLoader loader, int conflictPass) {
        super(side, loader, conflictPass);
    }

    @NotNull
    @Override
    protected TreeDiffEntry withStates(@NotNull TreeDiffEntry c, @NotNull DiffInput left, @NotNull DiffInput right,
                                       boolean leftIndexed, boolean rightIndexed, @Nullable String baseRevision,
                                       @NotNull ContentOptions leftOptions, @NotNull ContentOptions rightOptions,
                                       @Nullable EolConversion leftEol, @Nullable EolConversion rightEol,
                                       @NotNull BlankLines leftBlank, @NotNull BlankLines rightBlank) {
        // Copies c with new inputs, flags, options and line handling: repo and URL come back out
        // of c's TreeRef, while the paths, the source and c.extraFlag, passed as contentChanged,
        // carry over.
        return new TreeDiffEntry(c.treeRef.getReview(), c.treeRef.getUrl(), left, right,
                leftIndexed, rightIndexed, baseRevision, leftOptions, rightOptions, leftEol, rightEol,
                leftBlank, rightBlank, c.sourcePath, c.targetPath, c.originalPath, c.source, c.extraFlag);
    }

    @NotNull
    @Override
    protected TreeDiffFactory newInstance(@NotNull DiffSide side, int conflictPass, @NotNull TextconvDiffLoader loader) {
        // Gives a fresh factory for another side or pass; the constructor takes the loader before
        // conflictPass.
        return new TreeDiffFactory(side, loader, conflictPass);
    }
}
