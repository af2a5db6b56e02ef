package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A button that opens a menu of actions, filled each time it opens. */
public final class DropDownButton {

    @NotNull
    private final String label;
    @Nullable
    private Consumer<HistoryMenu> items;

    public DropDownButton(@NotNull String label) {
        this.label = label;
    }

    public void setItems(@NotNull Consumer<HistoryMenu> items) {
        this.items = items;
    }

    @NotNull
    public Button create(@NotNull Composite parent) {
        final Button button = new Button(parent, SWT.PUSH);
        // The appended ▾ marks the button as one that opens a menu.
        button.setText(label + " \u25BE");
        button.addListener(SWT.Selection, event -> {
            // The content is rebuilt on every click, so the items reflect the state at that time.
            final HistoryMenu content = new HistoryMenu();
            if (items != null) {
                items.accept(content);
            }
            final Menu menu = new Menu(button.getShell(), SWT.POP_UP);
            content.fill(menu);
            final Rectangle bounds = button.getBounds();
            // Placed below the button; its bounds are in parent coordinates, so they are converted
            // to display coordinates.
            menu.setLocation(button.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
            menu.setVisible(true);
        });
        return button;
    }
}
