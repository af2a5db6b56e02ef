package norterex;

/** The lines selected in one side of a diff view. */
public interface LineSelection {
}
