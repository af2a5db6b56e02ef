package norterex;

import org.jetbrains.annotations.NotNull;

/** A control that is enabled only while an option is selected (see {@link DependentControls#link}). */
public final class DependentControl {

    @NotNull
    private final Editor editor;

    DependentControl(@NotNull Editor editor) {
        this.editor = editor;
    }

    void setEnabled(boolean enabled) {
        // Toggles the editor's control, which is what the user sees.
        editor.getControl().setEnabled(enabled);
    }
}
