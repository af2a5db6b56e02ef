package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's line comments by commit and file version. */
public final class CommentTree {

    private final Map<ObjectId, Map<UrlBuilder, List<CommentNode>>> comments = new HashMap<>();

    public void add(@NotNull ObjectId commit, @NotNull UrlBuilder version, @NotNull CommentNode comment) {
        // Comments keep the order they were added in. The same comment added twice is listed
        // twice.
        comments.computeIfAbsent(commit, key -> new HashMap<>()).computeIfAbsent(version, key -> new ArrayList<>()).add(comment);
    }

    @NotNull
    public Set<ObjectId> getCommits() {
        // The live key set, not a copy.
        return comments.keySet();
    }

    @NotNull
    public Set<UrlBuilder> getVersions(@NotNull ObjectId commit) {
        return comments.getOrDefault(commit, Map.of()).keySet();
    }

    /** The comments of the file version (the entries do not tell their side). */
    @NotNull
    public List getComments(@NotNull ObjectId commit, @NotNull UrlBuilder version, @NotNull CommentSide side) {
        // Returns a copy, so changing it leaves the tree unchanged. An unknown commit or version
        // gives an empty list.
        return new ArrayList<>(comments.getOrDefault(commit, Map.of()).getOrDefault(version, List.of()));
    }
}
