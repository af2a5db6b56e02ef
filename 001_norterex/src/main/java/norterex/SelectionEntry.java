package norterex;

/** A selected entry of the changes view handed to the panels that show it. */
public interface SelectionEntry {

    boolean isAmending();
}
