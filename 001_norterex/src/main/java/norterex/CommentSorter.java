package norterex;

import java.util.Comparator;

/** The order of the comments on a commit: by their keys. */
final class CommentSorter {

    /**
     * Keys are compared as strings, so the order is lexical, e.g. "10" sorts before "9".
     */
    static final Comparator<CommentEntry> ORDER = Comparator.comparing(entry -> entry.getEntry().getKey().toString());

    /** The order of the comments a provider knows with their dates: oldest first. */
    static final Comparator<CommentEntry> INSTANCE = Comparator.comparing(entry -> entry.getComment().getDate());

    private CommentSorter() {
    }
}
