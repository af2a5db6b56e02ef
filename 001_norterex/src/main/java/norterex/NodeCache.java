package norterex;

import org.jetbrains.annotations.NotNull;

/** Caches a repository's commit graph nodes between log refreshes. */
public interface NodeCache {

    /** The commits loaded so far. */
    @NotNull
    TaskRunner2 getCommitNet();
}
