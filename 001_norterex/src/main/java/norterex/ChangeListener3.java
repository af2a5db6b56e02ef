/*
 * Listener that receives either a new tree selection or an error event, with a shared do-nothing
 * instance in DEFAULT.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ChangeListener3 extends ChangeSource {

    ChangeListener3 DEFAULT = new NoOpChangeListener();

    void notifyChanged(@NotNull TreeSelection result);
    void notifyError(@NotNull ErrorEvent error);
}
