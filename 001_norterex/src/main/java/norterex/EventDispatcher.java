package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** Hands model events to the listeners that show the event's repository. */
public final class EventDispatcher {

    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being dispatched;
     * the loop works on a snapshot.
     */
    private final List<ModelEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NotNull ModelEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull ModelEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(@NotNull ModelEvent event) {
        final ReviewRef ref = event.getRepoRef();
        for (ModelEventListener listener : listeners) {
            // A selection goes to every listener; other kinds go only to listeners that show the
            // event's repository.
            if (event.getKind() == ModelEvent.Kind.SELECTED) {
                listener.onRepoSelected(ref);
            } else if (listener.isRepoVisible(ref)) {
                listener.onModelEvent(event);
            }
        }
    }

    /** Tells that the models have been closed. */
    public void dispatch(@NotNull List<RepoModel> removedModels) {
        // One REMOVED event per model, in list order.
        for (RepoModel model : removedModels) {
            dispatch(new ModelEvent(model, ModelEvent.Kind.REMOVED));
        }
    }
}
