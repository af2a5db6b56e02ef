package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The row of buttons at the bottom of a dialog. */
public final class ButtonBarBuilder {

    @NotNull
    private final Composite bar;

    public ButtonBarBuilder(@NotNull Composite parent) {
        bar = new Composite(parent, SWT.NONE);
        // Zero columns of equal width at first; each added button adds a column, so all stay in
        // one row.
        bar.setLayout(new GridLayout(0, true));
    }

    @NotNull
    public Button addButton(@NotNull ResultAction action, @NotNull ButtonRole role) {
        final Button button = add(action.getLabel());
        // The button stays open; closing is left to the action.
        button.addListener(SWT.Selection, event -> action.perform(role));
        return button;
    }

    /** Adds a button that runs the action, then closes the dialog unless its role is {@link ButtonRole#OTHER}. */
    @NotNull
    public Button add(@NotNull ChangeAction action, @NotNull ButtonRole role) {
        final Button button = add(action.getName());
        button.addListener(SWT.Selection, event -> {
            // Runs first; if it throws, the dialog stays open.
            action.run();
            if (role != ButtonRole.OTHER) {
                button.getShell().close();
            }
        });
        return button;
    }

    @NotNull
    private Button add(@NotNull String label) {
        ((GridLayout) bar.getLayout()).numColumns++;
        final Button button = new Button(bar, SWT.PUSH);
        button.setText(label);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return button;
    }

    @NotNull
    public Control build() {
        return bar;
    }
}
