package norterex;

import org.jetbrains.annotations.NotNull;

/** A dialog button's action: closes the dialog with a result. */
public final class ResultAction {

    @NotNull
    private final DialogHandle dialog;
    @NotNull
    private final String label;
    private final int result;

    public ResultAction(@NotNull DialogHandle dialog, @NotNull String label, int result) {
        this.dialog = dialog;
        this.label = label;
        this.result = result;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    void perform(@NotNull ButtonRole role) {
        // The dialog learns whether an affirming button closed it, and only AFFIRMATION passes
        // true.
        dialog.close(result, role == ButtonRole.AFFIRMATION);
    }
}
