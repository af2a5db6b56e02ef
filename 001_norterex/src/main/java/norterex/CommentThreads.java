package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The line comments of the distributed reviews by commit and file, each file's in thread order. */
public final class CommentThreads {

    /** The shown comment of each stored one, kept across reloads. */
    public final Map<StoredComment, StoredLineComment> lineComments = new HashMap<>();

    private final Map<ObjectId, Map<UrlBuilder, List<StoredLineComment>>> threads = new HashMap<>();

    @NotNull
    public Set<ObjectId> getCommitIds() {
        // A read-only view of the live key set, so it follows later changes.
        return Collections.unmodifiableSet(threads.keySet());
    }

    @NotNull
    public Set<UrlBuilder> getVersions(@NotNull ObjectId commitId) {
        // The map's own key set, not wrapped. Removing a file from it drops that file's comments.
        return threads.getOrDefault(commitId, Map.of()).keySet();
    }

    @NotNull
    public List getComments(@NotNull ObjectId commitId, @Nullable UrlBuilder file) {
        final List<StoredLineComment> comments = threads.getOrDefault(commitId, Map.of()).get(file);
        // An unknown commit or file gives an empty, read-only list.
        return comments != null ? Collections.unmodifiableList(comments) : List.of();
    }

    /** The comments of the file, to add to; with {@code create} a new empty list for a file without comments. */
    @Nullable
    public List getComments(@NotNull ObjectId commitId, @NotNull UrlBuilder file, boolean create) {
        // Returns the stored list itself, so additions go straight into the threads. Without
        // create, a file with no comments gives null.
        return create ? threads.computeIfAbsent(commitId, key -> new HashMap<>()).computeIfAbsent(file, key -> new ArrayList<>())
                      : threads.getOrDefault(commitId, Map.of()).get(file);
    }
}
