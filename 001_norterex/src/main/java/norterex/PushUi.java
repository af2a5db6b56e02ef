package norterex;

import org.jetbrains.annotations.NotNull;

/** The texts of the push dialogs. */
final class PushUi {

    private PushUi() {
    }

    @NotNull
    static String getTitle() {
        return "Push";
    }

    /** The preference that allows force pushes, as the Preferences name it. */
    @NotNull
    static String getAllowOverwriteOptionLabel() {
        // Must name the same key as PushPreferences, push.allowForce.
        return "Allow force push (push.allowForce)";
    }
}
