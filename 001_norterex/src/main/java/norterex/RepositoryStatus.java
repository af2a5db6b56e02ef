package norterex;

/** Whether a window's repository can be worked on now: it is read (available) and may be changed (editable). */
public record RepositoryStatus(boolean isAvailable, boolean isEditable) {
}
