package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells listeners which commits of a log are selected, and when the user chose them for good (double-click, Enter). */
public final class ChangeSelector {

    /** Told the selection of the repository's log. */
    @FunctionalInterface
    public interface Listener {
        /**
         * @param adjusting whether more selection changes follow right away
         * @param reuse     whether the selection is the one told before
         */
        void selectionChanged(@NotNull ReviewRef repository, @NotNull Selection selection, boolean adjusting, boolean reuse);
    }

    @NotNull
    private final ReviewRef repository;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Runnable> completionListeners = new ArrayList<>();
    @Nullable
    private Selection selection;

    /**
     * Package-private: only this package creates selectors and feeds them selections.
     */
    ChangeSelector(@NotNull ReviewRef repository) {
        this.repository = repository;
    }

    /** @param tellNow tells the listener the selection now, if there is one */
    public void addSelectionListener(@NotNull Listener listener, boolean tellNow) {
        listeners.add(listener);
        // reuse is true because the new listener gets a selection already told to the others.
        if (tellNow && selection != null) {
            listener.selectionChanged(repository, selection, false, true);
        }
    }

    public void addCompletionListener(@NotNull Runnable listener) {
        completionListeners.add(listener);
    }

    void select(@NotNull Selection selection) {
        // The first select compares against null, so reuse is false then.
        final boolean reuse = selection.equals(this.selection);
        this.selection = selection;
        // Iterates over a copy, so a listener may add listeners while it is told.
        for (Listener listener : new ArrayList<>(listeners)) {
            // adjusting is always false from this class.
            listener.selectionChanged(repository, selection, false, reuse);
        }
    }

    void complete() {
        // Completion listeners run in the order they were added.
        new ArrayList<>(completionListeners).forEach(Runnable::run);
    }
}
