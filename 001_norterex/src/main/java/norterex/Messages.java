package norterex;

import org.jetbrains.annotations.NotNull;

/** Texts of the commit views. */
public final class Messages {

    private Messages() {
    }

    @NotNull
    public static String getModifyCommitsTitle() {
        return "Modify Commits";
    }

    /** The label beside a commit message's select button, whose tooltip tells where messages come from. */
    @NotNull
    public static String getLabel() {
        return "Hints";
    }

    /** The message with trailing blanks of its lines and trailing empty lines removed. */
    @NotNull
    public static String clean(@NotNull String message) {
        return LineSplitter.cleanLines(message);
    }
}
