package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/** The window a dialog opens over. */
@FunctionalInterface
public interface Layer {

    /** The window's shell; null for the active one. */
    @Nullable
    Shell getShell();
}
