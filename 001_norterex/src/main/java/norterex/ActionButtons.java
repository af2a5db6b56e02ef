package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Buttons that run actions and follow their state. */
public final class ActionButtons {

    private ActionButtons() {
    }

    @NotNull
    public static Button create(@NotNull ChangeAction action, @NotNull Composite parent) {
        final Button button = new Button(parent, SWT.PUSH);
        // The action may notify after the button is disposed, and a disposed widget must not be
        // touched.
        final Runnable show = () -> {
            if (!button.isDisposed()) {
                button.setText(action.getName());
                button.setEnabled(action.isEnabled());
            }
        };
        // Run once now, so the button starts with the action's current name and state.
        show.run();
        action.addListener(show);
        // Dropping the listener on dispose keeps the action from holding on to the button.
        button.addListener(SWT.Dispose, event -> action.removeListener(show));
        button.addListener(SWT.Selection, event -> action.run());
        return button;
    }
}
