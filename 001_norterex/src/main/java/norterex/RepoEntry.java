package norterex;

import org.jetbrains.annotations.NotNull;

/** What a hosting provider knows about a repository's branch (e.g. a pull request), at the commit it is about. */
public interface RepoEntry {

    @NotNull
    ObjectId getId();
}
