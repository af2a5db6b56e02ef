package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The inputs of a dialog page with their checkers; the page may go on when none of them complains. */
public final class EditorRegistry {

    /**
     * Insertion order makes check() report the first complaint in registration order; registering
     * an editor again replaces its checker but keeps its place.
     */
    private final Map<Editor, SettingsListener> checkers = new LinkedHashMap<>();
    @NotNull
    private final Runnable onChange;

    public EditorRegistry(@NotNull Runnable onChange) {
        this.onChange = onChange;
    }

    /** Checks the editor with the checker now and whenever it changes. */
    public void registerCheckingEditor(@NotNull Editor editor, @NotNull SettingsListener checker) {
        checkers.put(editor, checker);
        editor.addChangeListener(onChange);
    }

    /** The first complaint of the checkers in the order of registration; null if all inputs can be taken. */
    @Nullable
    public String check() {
        for (Map.Entry<Editor, SettingsListener> entry : checkers.entrySet()) {
            // Disposed or disabled inputs are skipped, so a disabled field never holds the page
            // back.
            if (entry.getKey().getControl().isDisposed() || !entry.getKey().getControl().isEnabled()) {
                continue;
            }
            try {
                entry.getValue().checkEditor(entry.getKey());
            } catch (InvalidTokenException e) {
                // The exception's message is the complaint shown; the remaining checkers are not
                // asked.
                return e.getMessage();
            }
        }
        return null;
    }
}
