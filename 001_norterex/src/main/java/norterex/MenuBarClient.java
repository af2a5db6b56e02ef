package norterex;

import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a window wants of its menu bar: its options, and a listener told when one of its menus is shown. */
public interface MenuBarClient {

    /**
     * Sets the options the bar is installed with.
     */
    void configure(@NotNull MenuBarOptions options);

    /**
     * Null when the window need not hear of menus showing.
     */
    @Nullable
    Listener getListener();
}
