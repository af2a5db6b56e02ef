package norterex;

import org.jetbrains.annotations.NotNull;

/** Texts of labels. */
public final class Labels {

    private Labels() {
    }

    /** The label of a control followed by its input: with a colon. */
    @NotNull
    public static String decorate(@NotNull String label) {
        // "Name" gives "Name:"; "Name:" stays as it is, so no colon is doubled.
        return label.endsWith(":") ? label : label + ":";
    }
}
