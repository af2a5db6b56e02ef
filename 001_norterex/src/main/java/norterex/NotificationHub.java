package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Collects the notifications shown (one per id, the latest wins) and passes each to the windows that listen. */
public final class NotificationHub implements NotificationListener {

    private final List<Notification> notifications = new ArrayList<>();
    private final List<Consumer<Notification>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void show(@NotNull Notification notification) {
        synchronized (notifications) {
            // An earlier notification with the same id is replaced, and the new one goes to the
            // end.
            notifications.removeIf(n -> n.getId().equals(notification.getId()));
            notifications.add(notification);
        }
        // Listeners are called outside the lock. The copy-on-write list lets a listener add
        // listeners while the loop runs.
        for (Consumer<Notification> listener : listeners) {
            listener.accept(notification);
        }
    }

    @NotNull
    public List<Notification> getNotifications() {
        synchronized (notifications) {
            // A snapshot: later shows don't change it.
            return List.copyOf(notifications);
        }
    }

    public void addListener(@NotNull Consumer<Notification> listener) {
        listeners.add(listener);
    }
}
