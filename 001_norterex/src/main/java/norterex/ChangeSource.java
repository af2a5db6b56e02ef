package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Tells its listeners when it changed; each gets the event. */
public interface ChangeSource {

    /**
     * Listeners receive the event as a plain Object.
     */
    void addChangeListener(@NotNull Consumer<Object> listener);
}
