package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Makes buttons that run actions. */
public final class ButtonFactory {

    private ButtonFactory() {
    }

    /** A push button named as the action, running it when pressed. */
    @NotNull
    public static Button create(@NotNull ChangeAction action, @NotNull Composite parent) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(action.getName());
        // Nothing else happens on a press, e.g. no dialog closes.
        button.addListener(SWT.Selection, event -> action.run());
        return button;
    }
}
