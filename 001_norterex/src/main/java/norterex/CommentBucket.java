package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The comments of a file by line; the lines whose comments were taken are marked. */
final class CommentBucket {

    /**
     * Keyed by line; a line's set drops duplicate comments by their equals.
     */
    private final Map<Integer, Set<CommitComment>> comments = new HashMap<>();
    private final Set<Integer> taken = new HashSet<>();

    @NotNull
    static CommentBucket create() {
        return new CommentBucket();
    }

    void put(int line, @NotNull CommitComment comment) {
        comments.computeIfAbsent(line, key -> new HashSet<>()).add(comment);
    }

    /** The comments of the line; none once the line was taken. */
    @NotNull
    Set<CommitComment> get(int line) {
        // Taking a line hides its comments from get, but keys still lists it.
        return taken.contains(line) ? Set.of() : comments.getOrDefault(line, Set.of());
    }

    void markTaken(int line) {
        taken.add(line);
    }

    @NotNull
    Set<Integer> keys() {
        // A live view of the map that includes taken lines.
        return comments.keySet();
    }
}
