package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** A window that gets a menu bar. */
public interface MenuBarTarget {

    /**
     * The shell whose menu bar install replaces.
     */
    @NotNull
    Shell getShell();
}
