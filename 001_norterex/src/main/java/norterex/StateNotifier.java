package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StateNotifier implements StateHandler {

    private final List listeners = new ArrayList();

    @Override
    public void onOpened(@NotNull Repository repository, boolean isLockTimeout) {
        List list;
        synchronized (listeners) {
            list = new ArrayList(listeners);
        }

        for (StateListener listener : (List<StateListener>) list) {
            listener.onOpened(repository, isLockTimeout);
        }
    }

    @Override
    @Nullable
    public StateOverride resolveOverride(@NotNull Repository repository, boolean isLockTimeout) {
        return null;
    }

    @Override
    public void onClosed(@NotNull Repository repository, boolean isLockTimeout) {
        List list;
        synchronized (listeners) {
            list = new ArrayList(listeners);
        }

        for (StateListener listener : (List<StateListener>) list) {
            listener.onClosed(repository, isLockTimeout);
        }
    }

    public void attach(Repository repository) {
        repository.addStateHandler(this);
    }

    public void detach(Repository repository) {
        repository.removeStateHandler(this);
    }

    public void addListener(StateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

}
