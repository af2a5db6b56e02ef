package norterex;

import org.jetbrains.annotations.NotNull;

/** Rules for the names of branches. */
public final class BranchNames {

    private BranchNames() {
    }

    /** The text as typed into a branch name: white space becomes '-', characters git forbids in ref names are dropped. */
    @NotNull
    public static String sanitize(@NotNull String text) {
        // Whitespace is replaced before control codes are removed, so a tab becomes '-', not
        // nothing: "my branch~1" becomes "my-branch1".
        return text.replaceAll("\\s", "-").replaceAll("[~^:?*\\[\\\\\\x00-\\x1f\\x7f]", "");
    }
}
