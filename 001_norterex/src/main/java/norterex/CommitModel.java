package norterex;

import org.jetbrains.annotations.NotNull;

/** What the views of one repository's commits share; one per repository, from the {@link ModelService}. */
public final class CommitModel {

    @NotNull
    private final RepoKey repository;

    private final History history = new History();

    CommitModel(@NotNull RepoKey repository) {
        this.repository = repository;
    }

    /** The commit that the repository's history views show selected. */
    @NotNull
    public History getHistory() {
        return history;
    }

    /** Tells the history views which commit to select. */
    public static final class History {
        /**
         * Copy-on-write lets a view add or remove itself while select runs. select goes through
         * the list as it was when it began.
         */
        private final java.util.List<java.util.function.Consumer<HistoryTarget>> views = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void addView(@NotNull java.util.function.Consumer<HistoryTarget> view) {
            views.add(view);
        }

        public void removeView(@NotNull java.util.function.Consumer<HistoryTarget> view) {
            views.remove(view);
        }

        public void select(@NotNull HistoryTarget target) {
            // Views are told in the order they were added. A view added twice is told twice.
            views.forEach(view -> view.accept(target));
        }
    }

    @Override
    public String toString() {
        return "CommitModel(" + repository + ")";
    }
}
