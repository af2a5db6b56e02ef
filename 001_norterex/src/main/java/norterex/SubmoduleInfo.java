/*
 * Looks up the index entry for a URL in the editor's work tree and records the entry's ref and
 * whether its file mode is a gitlink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SubmoduleInfo {

    @NotNull private final GitRef ref;
    private final boolean gitlink;

    @Nullable
    public static SubmoduleInfo find(@NotNull UrlBuilder url, @NotNull CommitMessageEditor editor) {
        WorkTree owningTree = editor.getWorkTree();
        if (owningTree == null) {
            return null;
        }
        IndexEntry indexEntry = owningTree.index(false).entry(url);
        if (indexEntry == null) {
            return null;
        }
        GitRef ref = WorkTree.refOf(indexEntry);
        if (ref == null) {
            return null;
        }
        return new SubmoduleInfo(ref, FileModes.fileMode(indexEntry.getMode()) == FileMode.GITLINK);
    }

    private SubmoduleInfo(@NotNull GitRef ref, boolean gitlink) {
        this.ref = ref;
        this.gitlink = gitlink;
    }

    @NotNull
    public GitRef getRef() {
        return ref;
    }

    public boolean isGitlink() {
        return gitlink;
    }

}
