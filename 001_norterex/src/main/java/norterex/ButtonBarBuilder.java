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
        bar.setLayout(new GridLayout(0, true));
    }

    @NotNull
    public Button addButton(@NotNull ResultAction action, @NotNull ButtonRole role) {
        ((GridLayout) bar.getLayout()).numColumns++;
        final Button button = new Button(bar, SWT.PUSH);
        button.setText(action.getLabel());
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, event -> action.perform(role));
        return button;
    }

    @NotNull
    public Control build() {
        return bar;
    }
}
