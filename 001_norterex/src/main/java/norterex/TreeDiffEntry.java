/*
 * A diff entry tied to a tree location: the repo and URL form a TreeRef used for display and
 * matching, while the entry's key comes from the TreeSource. Content inputs, index flags, options
 * and line handling go to the base class; the three paths are kept as given and may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TreeDiffEntry extends BaseDiffEntry {

    final TreeRef treeRef;

    @Nullable final String sourcePath;
    @Nullable final String targetPath;
    @Nullable final String originalPath;
    @NotNull final TreeSource source;

    public TreeDiffEntry(@NotNull ReviewRef repo, @NotNull UrlBuilder url, @NotNull DiffInput sourceInput, @NotNull DiffInput target, boolean leftIndexed, boolean rightIndexed, @Nullable String baseRevision, @Nullable ContentOptions leftOptions, @Nullable ContentOptions rightOptions, @Nullable EolConversion leftEol, @Nullable EolConversion rightEol, @NotNull BlankLines leftBlank, @NotNull BlankLines rightBlank, @Nullable String sourcePath, @Nullable String targetPath, @Nullable String originalPath, @NotNull TreeSource source, boolean contentChanged) {
        super(sourceInput, target, leftIndexed, rightIndexed, baseRevision, leftOptions, rightOptions, leftEol, rightEol, leftBlank, rightBlank, contentChanged);
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.originalPath = originalPath;
        this.source = source;
        // Built last from repo and URL; toString, matches and getTreeRef all read it.
        treeRef = new TreeRef(repo, url);
    }

    @Override
    public String toString() {
        return treeRef.toString();
    }

    @Override
    public Object getKey() {
        return source.getKey();
    }

    @Override
    @Nullable
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public @Nullable String getTargetPath() {
        return targetPath;
    }

    @Override
    protected @Nullable String getOriginalPath() {
        return originalPath;
    }

    @Override
    public boolean matches(BaseDiffEntry t) {
        return t != null && RepoTree.same(((TreeDiffEntry) t).treeRef, treeRef);
    }

    public TreeRef getTreeRef() {
        return treeRef;
    }

}
