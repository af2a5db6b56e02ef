package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** A change source that keeps its listeners and tells them each event fired. */
public abstract class AbstractChangeSource implements ChangeSource {

    /**
     * Copy-on-write, so a listener may add listeners while an event is delivered; that delivery
     * still goes only to those present when it began.
     */
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addChangeListener(@NotNull Consumer<Object> listener) {
        listeners.add(listener);
    }

    protected final void fireChanged(@NotNull Object event) {
        // Listeners run on the firing thread in the order added; one that throws stops delivery to
        // the rest.
        for (Consumer<Object> listener : listeners) {
            listener.accept(event);
        }
    }
}
