package norterex;

import org.jetbrains.annotations.NotNull;

/** The texts of the stash dialogs. */
public final class StashMessages {

    private StashMessages() {
    }

    @NotNull
    public static String getStashSelectionTitle() {
        return "Stash Selection";
    }

    @NotNull
    public static String getRenameTitle() {
        return "Rename Stash";
    }

    @NotNull
    public static String getDropTitle() {
        return "Drop Stash";
    }

    @NotNull
    public static String getDropMessage(int count) {
        // Only a count of exactly 1 is singular. Any other count, including 0, uses the plural,
        // e.g. 3 gives "...drop the 3 selected stashes?".
        return count == 1 ? "Do you want to drop the selected stash?" : "Do you want to drop the " + count + " selected stashes?";
    }

    @NotNull
    public static String getDropDetails() {
        return "A dropped stash can't be restored.";
    }

    @NotNull
    public static String getDropButton(int count) {
        // e.g. a count of 3 gives "Drop 3".
        return count == 1 ? "Drop" : "Drop " + count;
    }
}
