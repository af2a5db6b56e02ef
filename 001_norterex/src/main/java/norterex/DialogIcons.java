package norterex;

import org.jetbrains.annotations.NotNull;

/** The icons of the program's dialogs. */
public final class DialogIcons {

    private DialogIcons() {
    }

    @NotNull
    public static DialogIcon questionIcon() {
        // Always the question icon; WARNING is not handed out here.
        return DialogIcon.QUESTION;
    }
}
