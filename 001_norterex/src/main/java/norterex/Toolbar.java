package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A row of tool buttons; a drop-down button opens a menu filled when it opens. */
public final class Toolbar {

    @NotNull
    private final ToolBar toolBar;

    private Toolbar(@NotNull ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @NotNull
    public static Toolbar create(@NotNull Composite parent) {
        // RIGHT puts a button's text to the right of its image.
        return new Toolbar(new ToolBar(parent, SWT.FLAT | SWT.RIGHT));
    }

    public void fill(@NotNull ToolbarFiller filler) {
        filler.fill(this);
    }

    /** A button whose menu the filler fills each time it opens. */
    public void addDropDown(@NotNull Image image, @NotNull String text, @NotNull Consumer<HistoryMenu> filler) {
        // A PUSH item, not DROP_DOWN: the whole button opens the menu, and no arrow is shown.
        final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setImage(image);
        item.setToolTipText(text);
        item.addListener(SWT.Selection, event -> {
            // A new menu is built on each press, so the filler sees the state at that moment.
            final HistoryMenu content = new HistoryMenu();
            filler.accept(content);
            final Menu menu = new Menu(toolBar.getShell(), SWT.POP_UP);
            content.fill(menu);
            final Rectangle bounds = item.getBounds();
            // toDisplay turns toolbar coordinates into screen ones; y + height is the button's
            // bottom edge, so the menu opens below it.
            menu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
            menu.setVisible(true);
        });
    }

    @NotNull
    public Control getControl() {
        return toolBar;
    }
}
