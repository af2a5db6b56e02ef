package norterex;

import java.text.MessageFormat;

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

    /** The text of the key with the arguments put in ({0}, {1}, ...); the key itself if it has no text. */
    @NotNull
    public static String get(@NotNull String key, @NotNull Object... arguments) {
        // Only "git.merge.log" has a text. Any other key is formatted as its own text.
        final String text = switch (key) {
            case "git.merge.log" -> "Merge ({0})";
            default -> key;
        };
        // MessageFormat treats single quotes as escapes. get("git.merge.log", "main") gives "Merge
        // (main)".
        return MessageFormat.format(text, arguments);
    }

    /** The message with trailing blanks of its lines and trailing empty lines removed. */
    @NotNull
    public static String clean(@NotNull String message) {
        return LineSplitter.cleanLines(message);
    }
}
