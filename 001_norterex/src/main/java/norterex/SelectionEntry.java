package norterex;

/** A selected entry of the changes view handed to the panels that show it. */
public interface SelectionEntry {

    boolean isAmending();

    /** The node selected (e.g. a commit's {@link RevisionEntry}); null if none is. */
    default Object getNode() {
        return null;
    }
}
