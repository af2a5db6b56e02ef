package norterex;

import org.jetbrains.annotations.NotNull;

/** Hands commands to the views of a window, e.g. to select a commit in the log. */
@FunctionalInterface
public interface CommandBus {

    /**
     * Typed as Object, so nothing at compile time restricts what is posted.
     */
    void post(@NotNull Object command);
}
