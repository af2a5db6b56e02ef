package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Keeps the merges among rewritten commits: their commits are remapped to the new ones, and a merge links its parents. */
interface MergeHandler {

    /** Maps the commits it watches from the old ids to the new commits. */
    void remap(Map<ObjectId, Commit> mapping);

    /** What a merge of the parents is prepared as; null if they make no merge. */
    @Nullable
    CacheRequest prepareMerge(List<Commit> parents);

    /** Gives the merge the parents prepared. */
    void linkMerged(Commit merge);
}
