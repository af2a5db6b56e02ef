package norterex;

import org.jetbrains.annotations.NotNull;

/** What may be typed into a branch name field. */
public final class BranchNameInput {

    private BranchNameInput() {
    }

    /** The typed text with the characters git does not allow in branch names (space, ~ ^ : ? * [ \ and controls) as '-'. */
    @NotNull
    public static String sanitize(@NotNull String text) {
        // The length is kept: every character maps to exactly one, e.g. "a b:c" becomes "a-b-c".
        final StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // c <= ' ' covers space and control codes 0 to 31; 127 is DEL.
            result.append(c <= ' ' || c == 127 || "~^:?*[\\".indexOf(c) >= 0 ? '-' : c);
        }
        return result.toString();
    }
}
