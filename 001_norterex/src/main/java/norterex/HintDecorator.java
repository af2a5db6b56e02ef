package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows a hint on a control, e.g. why an option is disabled; as its tooltip. */
public final class HintDecorator {

    private final boolean showWhenDisabled;
    @Nullable
    private Control control;
    @Nullable
    private String hint;

    /** @param showWhenDisabled whether the hint is shown also while the control is disabled */
    public HintDecorator(boolean showWhenDisabled) {
        this.showWhenDisabled = showWhenDisabled;
    }

    void decorate(@NotNull Control control) {
        this.control = control;
        // Applies a hint that was set before the control was known.
        update();
    }

    public void setHint(@Nullable String hint) {
        this.hint = hint;
        update();
    }

    private void update() {
        if (control != null && (showWhenDisabled || control.isEnabled())) {
            // The hint is applied only when the control or the hint is set; while disabled without
            // showWhenDisabled the old tooltip stays. A null hint clears the tooltip.
            control.setToolTipText(hint);
        }
    }
}
