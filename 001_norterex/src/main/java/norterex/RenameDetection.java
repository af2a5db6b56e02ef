package norterex;

/** Whether a file's history goes on under the path it had before a rename (or a copy). */
public enum RenameDetection {
    /**
     * History ends at a rename or copy; the old path is not followed.
     */
    NONE,
    /** A file that the parent has under another path, with the same content, and that the commit no longer has there. */
    RENAMES,
    /** Also a file that the parent has under another path with the same content, and still has there. */
    COPIES
}
