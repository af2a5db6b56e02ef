package norterex;

/** A file's side in a comparison view. */
public interface FileSide {
    /** Whether the side still shows the file's current content. */
    boolean isValid();
}
