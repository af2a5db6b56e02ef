package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The view of a compare window: made in the window, then given each side's loaded content to show. */
public interface ViewComponent {

    /**
     * Called first; show then gets the loaded content of both sides.
     */
    @NotNull
    Control createControl(@NotNull Composite parent);

    void show(@NotNull FileLoadResult left, boolean leftEditable, @NotNull FileLoadResult right, boolean rightEditable);
}
