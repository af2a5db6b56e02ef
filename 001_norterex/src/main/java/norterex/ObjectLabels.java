package norterex;

import org.jetbrains.annotations.NotNull;

/** How objects are labelled in details. */
public final class ObjectLabels {

    /**
     * Holds static members only, so it is never instantiated.
     */
    private ObjectLabels() {
    }

    /** The label of a commit's id. */
    @NotNull
    public static String hashLabel() {
        return "SHA";
    }
}
