package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** An input control of a dialog page, checked by the page when it changes. */
public interface Editor {

    /**
     * The registry skips the input while this control is disposed or disabled.
     */
    @NotNull
    Control getControl();

    /** Runs the listener whenever the user changes the input. */
    void addChangeListener(@NotNull Runnable listener);
}
