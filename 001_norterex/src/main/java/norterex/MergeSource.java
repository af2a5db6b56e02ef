package norterex;

import org.jetbrains.annotations.NotNull;

/** What a merge, checkout or reset starts from: a ref or a commit. */
public interface MergeSource {

    /** The name git is given for it: a ref's full name or a commit's id. */
    @NotNull
    String getName();
}
