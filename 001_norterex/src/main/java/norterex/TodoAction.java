package norterex;

import org.jetbrains.annotations.Nullable;

/** The commands of a rebase's todo list that work on a commit. */
public enum TodoAction {
    pick("p"),
    reword("r"),
    edit("e"),
    squash("s"),
    fixup("f"),
    drop("d");

    private final String abbreviation;

    TodoAction(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    /** The command of the word, full or abbreviated; null if it is no command on a commit. */
    @Nullable
    public static TodoAction of(String word) {
        for (TodoAction action : values()) {
            // Matching is exact and case-sensitive: "Pick" gives null, and so does any command not
            // listed here.
            if (action.name().equals(word) || action.abbreviation.equals(word)) {
                return action;
            }
        }
        return null;
    }
}
