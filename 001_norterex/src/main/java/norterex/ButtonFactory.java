package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Makes the buttons of dialog actions. */
public final class ButtonFactory {

    private ButtonFactory() {
    }

    /** A push button named as the action that runs it. */
    @NotNull
    public static Button create(@NotNull ActionLink action, @NotNull Composite parent) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(action.getName());
        button.addListener(SWT.Selection, event -> action.run());
        return button;
    }
}
