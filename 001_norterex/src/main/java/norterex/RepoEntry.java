package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a hosting provider knows about a repository's branch (e.g. a pull request), at the commit it is about. */
public interface RepoEntry {

    /**
     * The commit the entry is about.
     */
    @NotNull
    ObjectId getId();

    /** The key the entry's title is known by. */
    @NotNull
    Object getKey();

    /** The entry this one answers (e.g. the comment a reply is to); null if none. */
    @Nullable
    RepoEntry getParentRef();

    /** The ref of the pull request the entry stands for (the entries of a state's pull requests); null for comments. */
    @Nullable
    default RefName getRef() {
        // Null unless an implementation overrides it, so comments need not.
        return null;
    }
}
