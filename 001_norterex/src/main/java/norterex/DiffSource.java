package norterex;

import org.eclipse.swt.events.FocusListener;

/** Changes of a view that can be stepped through (next, previous); by default there are none. */
public interface DiffSource {

    /** Whether the view has changes to step through now. */
    boolean isActive();

    /**
     * Views without changes need no focus tracking, so this does nothing by default.
     */
    default void addFocusListener(FocusListener listener) {
    }

    /** Goes {@code step} changes on (back if negative); false if there is none there. */
    default boolean navigate(int step) {
        return false;
    }

    /**
     * Does nothing by default.
     */
    default void showMessage(int step, String message) {
    }
}
