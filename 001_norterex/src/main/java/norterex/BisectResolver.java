package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit's mark in the running bisect. */
@FunctionalInterface
public interface BisectResolver {

    /** "good", "bad" or "skip"; null for a commit not marked. */
    @Nullable
    String resolve(@NotNull ObjectId commit);

    /** The marks that the refs under refs/bisect/ (bad, good-&lt;id&gt;, skip-&lt;id&gt;) give. */
    @NotNull
    static BisectResolver of(@NotNull RepoRef refs) {
        final Map<ObjectId, String> marks = new HashMap<>();
        for (RefName ref : refs.getAllRefs()) {
            final ObjectId commit = refs.commitOf(ref);
            if (ref.getName().startsWith("refs/bisect/") && commit != null) {
                // The part before the first "-" is the mark: "refs/bisect/good-<id>" gives "good",
                // "refs/bisect/bad" gives "bad".
                marks.put(commit, ref.getName().substring("refs/bisect/".length()).split("-")[0]);
            }
        }
        // Commits without a ref give null. If two refs name one commit, the later in getAllRefs'
        // order wins.
        return marks::get;
    }
}
