package norterex;

/** The content of one side of a diff entry. */
public interface DiffInput {

    /** Whether the side has no content (e.g. the file is missing there). */
    boolean isEmpty();
}
