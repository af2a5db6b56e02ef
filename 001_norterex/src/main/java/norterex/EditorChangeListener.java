package norterex;

import org.jetbrains.annotations.NotNull;

/** Told the new text of an editor whenever the user changes it. */
@FunctionalInterface
public interface EditorChangeListener {

    /**
     * Called once per change; call toString() on the text to keep it as a String.
     */
    void editorChanged(@NotNull CharSequence text);
}
