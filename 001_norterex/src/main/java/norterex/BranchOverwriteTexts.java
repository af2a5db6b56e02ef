package norterex;

import org.jetbrains.annotations.NotNull;

/** Texts of the question whether an existing local branch is overwritten. */
public final class BranchOverwriteTexts {

    private BranchOverwriteTexts() {
    }

    @NotNull
    public static String message(@NotNull String branch) {
        return "The local branch '" + branch + "' already exists. Do you want to overwrite it?";
    }

    @NotNull
    public static String overwriteButton() {
        return "Overwrite";
    }

    @NotNull
    public static String cancelButton() {
        // Uses the shared cancel text so it reads as in other dialogs.
        return Strings.getCancel();
    }
}
