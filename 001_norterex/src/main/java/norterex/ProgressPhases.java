/*
 * Preconfigures a progress handler with the labels git prints for transfer and checkout phases, so
 * callers only supply the mode.
 */
package norterex;

public class ProgressPhases extends ProgressHandler {

    /**
     * Each constant wraps the prefix that starts one git progress line, including the trailing
     * colon and space.
     */
    public static final ProgressPhase ENUMERATING_OBJECTS
            = new ProgressPhase("Enumerating objects: ");
    public static final ProgressPhase COUNTING_OBJECTS
            = new ProgressPhase("Counting objects: ");
    public static final ProgressPhase COMPRESSING_OBJECTS
            = new ProgressPhase("Compressing objects: ");
    public static final ProgressPhase RECEIVING_OBJECTS
            = new ProgressPhase("Receiving objects: ");
    public static final ProgressPhase RESOLVING_DELTAS
            = new ProgressPhase("Resolving deltas: ");
    public static final ProgressPhase UPDATING_FILES
            = new ProgressPhase("Updating files: ");
    public static final ProgressPhase FILTERING_CONTENT
            = new ProgressPhase("Filtering content: ");

    /**
     * This array is what the handler receives; a constant left out of it is not passed to the
     * handler.
     */
    private static final ProgressPhase[] ALL_PHASES = {
            ENUMERATING_OBJECTS,
            COUNTING_OBJECTS,
            COMPRESSING_OBJECTS,
            RECEIVING_OBJECTS,
            RESOLVING_DELTAS,
            UPDATING_FILES,
            FILTERING_CONTENT,
    };

    public ProgressPhases(Mode mode) {
        super(mode, ALL_PHASES);
    }
}
