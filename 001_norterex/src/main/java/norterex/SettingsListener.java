package norterex;

import org.jetbrains.annotations.NotNull;

/** Checks the inputs of a dialog page. */
public interface SettingsListener {

    /** Throws with the message to show if the editor's input can't be taken. */
    void checkEditor(@NotNull Editor editor) throws InvalidTokenException;
}
