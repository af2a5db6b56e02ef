package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Where a compare window opens. */
public interface FrameHost {

    /**
     * SWT widgets must be created and used on this display's thread.
     */
    @NotNull
    Display getDisplay();
}
