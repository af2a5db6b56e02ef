package norterex;

import org.jetbrains.annotations.NotNull;

/** The texts of Undo Last Commit. */
public final class UndoMessages {

    private UndoMessages() {
    }

    @NotNull
    public static String getTitle() {
        return "Undo Last Commit";
    }

    /**
     * The pushed variant warns that the commit is already on the remote.
     */
    @NotNull
    public static String getConfirmMessage(boolean pushed) {
        return pushed ? "The last commit has been pushed already. Do you want to undo it nevertheless?" : "Do you want to undo the last commit?";
    }

    /** The commit's date, author and message, and what undoing it does. */
    @NotNull
    public static String getConfirmDetails(boolean pushed, @NotNull String date, @NotNull String authorName, @NotNull String authorEmail,
                                           @NotNull String message) {
        // The note on the remote is added only for a pushed commit; a blank line parts it from
        // "Author: Name <email>", and the message comes last, unchanged.
        return "The changes of the commit stay in the index and the working tree." + (pushed ? " The remote branch will still hold the commit." : "")
               + "\n\nDate: " + date + "\nAuthor: " + authorName + " <" + authorEmail + ">\n\n" + message;
    }

    @NotNull
    public static String getConfirmButton() {
        return "Undo";
    }

    @NotNull
    public static String getCantUndoMessage() {
        return "The last commit can't be undone.";
    }

    @NotNull
    public static String getCantUndoDetails() {
        return "There is no commit, or whether it has been pushed could not be found out.";
    }
}
