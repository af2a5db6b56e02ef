package norterex;

/** The pane that shows one side of a diff view. */
public interface DiffPane {
}
