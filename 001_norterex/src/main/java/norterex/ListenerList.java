package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Listeners told about changes of a source; listeners may be added while firing. */
public final class ListenerList<T> {

    /**
     * Copy-on-write means fire iterates over a snapshot. Listeners added or removed while firing
     * take effect from the next fire on.
     */
    private final List<Consumer<? super T>> listeners = new CopyOnWriteArrayList<>();

    public void add(@NotNull Consumer<? super T> listener) {
        listeners.add(listener);
    }

    public void remove(@NotNull Consumer<? super T> listener) {
        listeners.remove(listener);
    }

    /** Tells every listener, in the order added, that the source has changed. */
    public void fire(@NotNull T source) {
        for (Consumer<? super T> listener : listeners) {
            listener.accept(source);
        }
    }
}
