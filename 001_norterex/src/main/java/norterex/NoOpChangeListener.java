/*
 * Listener that ignores both selection and error notifications; everything else comes from its
 * base class.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class NoOpChangeListener extends AbstractChangeSource implements ChangeListener3 {

    @Override
    public void notifyError(@NotNull ErrorEvent error) {
    }

    @Override
    public void notifyChanged(@NotNull TreeSelection result) {
    }
}
