package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The listeners to the kept commit messages. */
final class MessageChangeListeners {

    private final List<MessageChangeListener> listeners = new ArrayList<>();

    public void add(@NotNull MessageChangeListener listener) {
        listeners.add(listener);
    }

    public void remove(@NotNull MessageChangeListener listener) {
        // Removes one registration. A listener added twice stays registered once and is called
        // once per change.
        listeners.remove(listener);
    }

    public void fireChanged(@NotNull ReviewRef repository) {
        // Iterating over a copy lets a listener add or remove listeners while it is being called.
        for (MessageChangeListener listener : new ArrayList<>(listeners)) {
            listener.messageChanged(repository);
        }
    }
}
