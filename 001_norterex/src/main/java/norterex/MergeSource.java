package norterex;

import org.jetbrains.annotations.NotNull;

/** What a merge, checkout or reset starts from: a ref or a commit. */
public interface MergeSource extends CompareItem {

    /** The name git is given for it: a ref's full name or a commit's id. */
    @NotNull
    String getName();

    /** Shown as the name git is given. */
    @NotNull
    @Override
    default String getDisplayName() {
        // For example, the full ref name or the commit id. Implementations may override it.
        return getName();
    }
}
